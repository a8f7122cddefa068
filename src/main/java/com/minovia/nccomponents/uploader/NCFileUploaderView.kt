/*
 * Shows a list of attached files and images, lets the user add more from the camera, the gallery
 * or a local file picker, uploads each through NCUploader and tracks its progress on screen. The
 * host must call attachActivity or attachFragment before the upload button does anything, because
 * that is where internalInit wires the bottom sheet and its handlers. Each new attachment goes
 * through addToUpload, which records it in mUploadList, draws its row and starts a task. Uploader
 * updates come back to onUploadChanged, which updates the record and calls the record's
 * onDataChangedNotify. Files that finish, or that were supplied through initialFile, are kept in
 * mFinishedList for getFilesList.
 */
package com.minovia.nccomponents.uploader

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.net.Uri
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu

import com.minovia.nccomponents.R
import com.minovia.nccomponents.image.setThumbnail
import com.minovia.nccomponents.photoview.ViewPhotosActivity
import com.minovia.nccomponents.photoview.model.ViewPhotoModel
import com.minovia.nccomponents.selectLocalFileWithActivity
import com.minovia.nccomponents.selectLocalFileWithFragment
import com.minovia.nccomponents.takePicture
import com.minovia.nccomponents.uploader.bean.UploadFileInfo
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.service.NCUploader
import com.jaltero.ncbase.service.autoCanceled
import com.jaltero.ncbase.service.model.NCUploadTask
import com.jaltero.ncbase.service.model.NCUploaderStatus
import com.jaltero.ncbase.utils.ImageUtil
import com.jaltero.ncbase.utils.ncFormatFileSize
import com.jaltero.ncbase.utils.ncGetMimeTypeOfExtension
import com.jaltero.ncbase.utils.ncOpenFile
import com.jaltero.ncbase.utils.ncSaveThumbnailBitmap
import com.jaltero.ncui.dialog.showBottomDialog
import com.jaltero.ncui.utils.showToast

import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent

import kotlinx.android.synthetic.main.cp_attachment_upload_sheet.view.*
import kotlinx.android.synthetic.main.cp_item_file_uploader.view.*
import kotlinx.android.synthetic.main.cp_view_file_uploader.view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class NCFileUploaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Only one of mActivity and mFragment is expected to be set, depending on which attach method
     * ran; addToUpload checks them to bind task subscriptions to a lifecycle.
     */
    private var mActivity: Activity? = null
    private var mFragment: Fragment? = null
    /**
     * Called when an entry is removed through the long-press menu; every call shown passes true as
     * the flag.
     */
    private var mObserver: ((UploadFileInfo, Boolean)->Unit)? = null
    /**
     * Called from addToUpload for each newly added attachment, after its row is built and before
     * its upload task is created.
     */
    var onPrepareDownload: ((UploadFileInfo)->Unit)? = null
    /**
     * Built on the first upload-button click and reused after that; every sheet button dismisses
     * it before it acts.
     */
    private var mUploadDlg: Dialog? = null

    private val TAG = "NCFileUploaderView"

    /**
     * Created on first use, normally by the autoCanceled call in an attach method. The subscriber
     * receives a list of tasks and matches each one to an entry in mUploadList by task id. A task
     * with no matching entry is ignored, which includes a task whose id has not yet been stored by
     * addToUpload.
     */
    private val mUploader by lazy { NCUploader(getContext()).subscribe { it.forEach { task -> mUploadList.find { it.taskId == task.id }?.apply { onUploadChanged(this, task) } } } }
    /**
     * Every attachment added in this session, whether still uploading, finished or failed; entries
     * from initialFile are never put here.
     */
    private val mUploadList = mutableListOf<UploadFileInfo>()
    /**
     * Entries that are ready to submit: files from initialFile plus uploads that reached SUCCESS.
     * This is the list getFilesList returns.
     */
    private val mFinishedList = mutableListOf<UploadFileInfo>()

    init {
        LayoutInflater.from(context).inflate(R.layout.cp_view_file_uploader, this)
    }

    /**
     * A null fileLabel hides the local-file button on the sheet; see internalInit. The uploader is
     * tied to the activity through autoCanceled.
     */
    fun attachActivity(activity: Activity, fileLabel: String? = "文件", imageLabel: String = "图片"): NCFileUploaderView {
        mActivity = activity
        internalInit(activity, null, fileLabel, imageLabel)
        mUploader.autoCanceled(activity)
        return this
    }

    fun attachFragment(fragment: Fragment, fileLabel: String? = "文件", imageLabel: String = "图片"): NCFileUploaderView {
        mFragment = fragment
        internalInit(null, fragment, fileLabel, imageLabel)
        mUploader.autoCanceled(fragment)
        return this
    }

    /**
     * Only the finished list and the two row containers are cleared; mUploadList and the
     * uploader's tasks are left untouched.
     */
    fun clear(){
        mFinishedList.clear()
        llFiles.removeAllViews()
        llImages.removeAllViews()
    }

    fun enableUploader(enable: Boolean){
        if (enable)
            btnUpload.visibility = View.VISIBLE
        else
            btnUpload.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun initialFile(name: String?, key: String?, url: String?, type: String?, size: String?, people: String? = "", updatedDate: String? = ""){
        val uploadInitialFile = UploadFileInfo(
                state = NCUploaderStatus.SUCCESS,
                uri = Uri.parse(url ?: ""),
                type = type,
                size = size ?: "0k",
                people = people ?: "",
                uploadedDate = updatedDate ?: "",
                name = name ?: ""
        )

        mFinishedList.add(uploadInitialFile)

        val item = LayoutInflater.from(context).inflate(R.layout.cp_item_file_uploader, null)

        when(type){
            "file" -> {
                item.ivThumbnail.setImageResource(R.mipmap.ic_doc)
                llFiles.addView(item)
                tvFileLabel.visibility = View.VISIBLE
            }
            "image" -> {
                item.ivThumbnail.setThumbnail(uploadInitialFile.uri)
                llImages.addView(item)
                tvImageLabel.visibility = View.VISIBLE
            }
        }

        item.tvName.text = name
        item.tvState.text = stateText(size, people, updatedDate)

        item.btnRetry.visibility = View.GONE
        item.ivRight.visibility = View.VISIBLE
        item.progressCircular.visibility = View.GONE

        // Existing files open in FileViewActivity with the server key and url, unlike uploaded
        // files, which open through ncOpenFile.
        item.setOnClickListener {
            if (type == "file"){
                context.startActivity(FileViewActivity.newIntent(context, name?: "", key?: "", url?: "", size?: ""))
            } else if (type == "image"){
                context.startActivity(
                        ViewPhotosActivity.newIntent(context, arrayListOf(
                                ViewPhotoModel(uploadInitialFile.uri, name)
                        ), 0)
                )
            }
        }

        item.setOnLongClickListener{ view ->
            PopupMenu(context, view).apply {
                menuInflater.inflate(R.menu.menu_attachment_action, menu)

                setOnMenuItemClickListener {
                    when(it.itemId){
                        R.id.menu_remove -> {
                            if (uploadInitialFile.type == "file"){
                                llFiles.removeView(item)
                            } else if (uploadInitialFile.type == "image"){
                                llImages.removeView(item)
                            }

                            // The same record object is removed, so removal goes by the instance
                            // added above.
                            mFinishedList.remove(uploadInitialFile)
                            mObserver?.invoke(uploadInitialFile, true)
                        }
                    }
                    true
                }

                show()
            }

            true
        }
    }

    fun subscribe(observer: (UploadFileInfo, Boolean) -> Unit): NCFileUploaderView {
        mObserver = observer
        return this
    }

    fun getFilesList() = mFinishedList

    /**
     * Joins size, uploader and date with middle dots; for example size "12k" with null people and
     * date gives "12k··", and all nulls give "0k··".
     */
    private fun stateText(size: String?, people: String?, updatedDate: String?) = "${size?: "0k"}·${people?: ""}·${updatedDate?: ""}"

    /**
     * Sets the section labels, builds the choice sheet once and binds every sheet button; the
     * sheet is shown later by the upload button.
     */
    private fun internalInit(activity: Activity?, fragment: Fragment?, fileLabel: String? = "文件", imageLabel: String = "图片"){
        tvFileLabel.text = fileLabel
        tvImageLabel.text = imageLabel

        val uploadSheet = LayoutInflater.from(context).inflate(R.layout.cp_attachment_upload_sheet, null)

        uploadSheet.btnCapture.setOnClickListener {
            mUploadDlg?.dismiss()
            takePicture(it.context){
                if (it != null){
                    // Scales the captured photo into a 300 by 300 bound for the row thumbnail; if
                    // scaling yields null, a toast is shown and nothing is uploaded.
                    val thumbnail = ImageUtil.scaleBitmap(it.absolutePath, 300, 300)
                            ?: return@takePicture uploadSheet.context.showToast("文件不存在")
                    val thumbnailPath = thumbnail.ncSaveThumbnailBitmap()

                    addToUpload(
                            UploadFileInfo(
                                    uri = Uri.fromFile(it),
                                    smallPath = thumbnailPath,
                                    name = it.name,
                                    mimeType = "image/jpeg",
                                    type = "image",
                                    size = it.length().ncFormatFileSize(),
                                    length = it.length()
                            )
                    )
                    // The bitmap can be freed here because the row reads the saved thumbnail file
                    // through smallPath, not this bitmap.
                    thumbnail.recycle()
                } else
                    uploadSheet.context.showToast("文件不存在")
            }
        }

        uploadSheet.btnGallery.setOnClickListener {
            mUploadDlg?.dismiss()
            // Lets the user pick up to ten images at once; each chosen image is queued separately
            // through addToUpload.
            RxGalleryFinal
                    .with(it.context)
                    .image()
                    .imageLoader(ImageLoaderType.PICASSO)
                    .multiple()
                    .maxSize(10)
                    .hideCamera()
                    .subscribe(object : RxBusResultDisposable<ImageMultipleResultEvent>() {
                        override fun onEvent(t: ImageMultipleResultEvent?) {
                            if (t == null) throw NullPointerException()

                            // An empty selection adds nothing.
                            if (t.result.size > 0){
                                t.result.forEach {
                                    addToUpload(
                                            UploadFileInfo(
                                                    uri = Uri.fromFile(File(it.originalPath)),
                                                    smallPath = it.thumbnailSmallPath,
                                                    name = File(it.originalPath).name,
                                                    mimeType = it.mimeType,
                                                    type = "image",
                                                    size = it.length.ncFormatFileSize(),
                                                    length = it.length
                                            )
                                    )
                                }
                            }
                        }
                    })
                    .openGallery()
        }

        // The picker is opened through whichever host was given to internalInit; if both are null
        // the click only dismisses the sheet.
        uploadSheet.btnFile.setOnClickListener {
            mUploadDlg?.dismiss()
            when {
                activity != null -> activity.selectLocalFileWithActivity { uri ->
                    uri?.apply {
                        // Both indexes come from the last path segment. For "docs/report.pdf",
                        // lastSlash is 4 and lastDot is 11, giving extension "pdf" and name
                        // "report.pdf"; for "README" both are -1, giving no extension and name
                        // "README".
                        val lastSlash = (this.lastPathSegment ?: "").lastIndexOf("/")
                        val lastDot = (this.lastPathSegment ?: "").lastIndexOf(".")

                        val ext = when {
                            this.lastPathSegment.isNullOrBlank() -> ""
                            lastDot != -1 -> this.lastPathSegment!!.substring(lastDot + 1)
                            else -> ""
                        }

                        // A null last path segment gives a timestamp name built from the current
                        // time.
                        val name = when {
                            lastSlash != -1 -> this.lastPathSegment!!.substring(lastSlash + 1)
                            else -> this.lastPathSegment
                        } ?: SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))

                        // The MIME type is derived from the extension alone; an empty extension is
                        // passed as is.
                        val mime = ext.ncGetMimeTypeOfExtension()

                        addToUpload(
                                UploadFileInfo(
                                        type = "file",
                                        uri = this,
                                        name = name,
                                        mimeType = mime
                                )
                        )
                    }
                }
                // Same name and type derivation as the activity branch, for a fragment host.
                fragment != null -> fragment.selectLocalFileWithFragment { uri ->
                    uri?.apply {
                        val lastSlash = (this.lastPathSegment ?: "").lastIndexOf("/")
                        val lastDot = (this.lastPathSegment ?: "").lastIndexOf(".")

                        val ext = when {
                            this.lastPathSegment.isNullOrBlank() -> ""
                            lastDot != -1 -> this.lastPathSegment!!.substring(lastDot + 1)
                            else -> ""
                        }

                        val name = when {
                            lastSlash != -1 -> this.lastPathSegment!!.substring(lastSlash + 1)
                            else -> this.lastPathSegment
                        } ?: SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))

                        val mime = ext.ncGetMimeTypeOfExtension()

                        addToUpload(
                                UploadFileInfo(
                                        type = "file",
                                        uri = this,
                                        name = name,
                                        mimeType = mime
                                )
                        )
                    }
                }
            }
        }

        uploadSheet.btnCancel.setOnClickListener { mUploadDlg?.dismiss() }

        if (fileLabel == null)
            uploadSheet.btnFile.visibility = View.GONE

        // The dialog is created only once, so later clicks show the same sheet again.
        btnUpload.setOnClickListener {
            if (mUploadDlg == null)
                mUploadDlg = context.showBottomDialog(uploadSheet)
            mUploadDlg?.show()
        }
    }

    /**
     * The row is built and onPrepareDownload is called before the task is created, so the row
     * exists before any progress update can arrive.
     */
    private fun addToUpload(info: UploadFileInfo){
        mUploadList += info
        info.buildItemUI()
        onPrepareDownload?.invoke(info)

        // keep the task id so that progress updates from the uploader can be matched to this file
        val disposable = mUploader
                .addTask(info.uri)
                .subscribe { info.taskId = it.id }

        when {
            // Ties the task subscription to the host lifecycle. An activity that is not a
            // LifecycleOwner, with no fragment set, leaves the subscription unbound.
            mActivity is LifecycleOwner -> disposable.autoDisposable(mActivity as LifecycleOwner)
            mFragment != null -> disposable.autoDisposable(mFragment!!)
        }
    }

    /**
     * Builds the row for a new upload with a placeholder status and stores an onDataChangedNotify
     * callback that later updates this row from the record's fields. Any type other than "file" is
     * treated as an image, and its thumbnail is read from smallPath.
     */
    private fun UploadFileInfo.buildItemUI() {
        val item = LayoutInflater.from(context).inflate(R.layout.cp_item_file_uploader, null)

        if (type == "file"){
            item.ivThumbnail.setImageResource(R.mipmap.ic_doc)
            llFiles.addView(item)
            tvFileLabel.visibility = View.VISIBLE
        }else{
            item.ivThumbnail.setThumbnail(Uri.fromFile(File(smallPath)))
            llImages.addView(item)
            tvImageLabel.visibility = View.VISIBLE
        }

        item.tvName.text = name
        item.tvState.text = "正在上传..."

        item.btnRetry.visibility = View.GONE

        item.setOnLongClickListener { view ->
            PopupMenu(context, view).apply {
                menuInflater.inflate(R.menu.menu_attachment_action, menu)
                setOnMenuItemClickListener {
                    when(it.itemId){
                        R.id.menu_remove -> {
                            if (type == "file"){
                                llFiles.removeView(item)
                            } else if (type == "image"){
                                llImages.removeView(item)
                            }

                            // Removes the entry from both lists and cancels its task if an id was
                            // already stored; if the task id is not yet known, no task is removed
                            // here.
                            mUploadList.remove(this@buildItemUI)
                            taskId?.let { mUploader.removeTask(it) }
                            mFinishedList.remove(this@buildItemUI)
                            mObserver?.invoke(this@buildItemUI, true)
                        }
                    }
                    true
                }
                show()
            }
            true
        }

        // Run by onUploadChanged after it has updated state, progress and the other fields, so it
        // reads the new values. The retry button shows only on FAILED; the click handler is set
        // only once SUCCESS is reached, so rows cannot be opened while uploading.
        onDataChangedNotify = {
            item.btnRetry.visibility = if (state == NCUploaderStatus.FAILED) View.VISIBLE else View.GONE
            when(state){
                NCUploaderStatus.UPLOADING -> {
                    item.ivRight.visibility = View.GONE
                    item.progressCircular.visibility = View.VISIBLE
                    // Progress is passed through unchanged from task.progress in onUploadChanged.
                    item.progressCircular.setProgress(progress)
                }
                NCUploaderStatus.SUCCESS -> {
                    item.progressCircular.visibility = View.GONE
                    item.ivRight.visibility = View.VISIBLE
                    item.tvState.text = stateText(size?: "", people?: "", uploadedDate?: "")
                    item.setOnClickListener {
                        if (type == "file"){
                            context.ncOpenFile(uri)
                        } else if (type == "image"){
                            context.startActivity(
                                    ViewPhotosActivity.newIntent(context,
                                            arrayListOf(ViewPhotoModel(uri, name, mimeType))
                                    )
                            )
                        }
                    }
                }
                NCUploaderStatus.FAILED -> item.progressCircular.visibility = View.GONE
                else -> {
                }
            }
        }
    }

    /**
     * Copies one task update into the matching record and refreshes its row. The key is stored on
     * every update, with a null key stored as an empty string.
     */
    private fun onUploadChanged(uploadFile: UploadFileInfo, task: NCUploadTask){
        uploadFile.key = task.key ?: ""
        when(task.status) {
            NCUploaderStatus.UPLOADING -> {
                uploadFile.state = NCUploaderStatus.UPLOADING
                uploadFile.progress = task.progress
                uploadFile.onDataChangedNotify?.invoke()
            }
            NCUploaderStatus.SUCCESS -> {
                uploadFile.state = NCUploaderStatus.SUCCESS
                uploadFile.length = task.length
                uploadFile.size = task.length.ncFormatFileSize()
                // The uploader name comes from the current signed-in user, or is empty if there is
                // none.
                uploadFile.people = User.current(context)?.staffName ?: ""
                uploadFile.uploadedDate = SimpleDateFormat("yyyy.MM.dd").format(Date(System.currentTimeMillis()))
                // The membership check stops a repeated SUCCESS update from adding the same entry
                // twice.
                if (uploadFile !in mFinishedList)
                    mFinishedList += uploadFile
                uploadFile.onDataChangedNotify?.invoke()
            }
            NCUploaderStatus.FAILED -> {
                uploadFile.state = NCUploaderStatus.FAILED
                uploadFile.onDataChangedNotify?.invoke()
            }
            // PREPARE only records the state; the row is not refreshed, so it keeps its
            // placeholder status.
            NCUploaderStatus.PREPARE -> {
                uploadFile.state = NCUploaderStatus.PREPARE
            }
            else -> {}
        }
    }
}
