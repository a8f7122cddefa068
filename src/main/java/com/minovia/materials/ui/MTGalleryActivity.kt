/*
 * Keeps the album in mGalleryList: the existing pictures first, then an item with a null uri that
 * serves as the add cell. The adapter never holds this list directly; refresh hands it a copy
 * after each change. Upload reports come back through onUploadChanged, which swaps the matching
 * entry for a copy that carries the task's key, status and progress. commit sends every entry that
 * has a key to the server as JSON and, on success, returns that same list as the result.
 */
package com.minovia.materials.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.NCUploader
import com.jaltero.ncbase.service.model.NCUploadTask
import com.jaltero.ncbase.service.model.NCUploaderStatus
import com.jaltero.ncui.utils.showToast
import com.minovia.materials.R
import com.minovia.materials.api.materialApiService
import com.minovia.materials.parambean.AttachmentParam
import com.minovia.nccomponents.image.setThumbnail
import com.minovia.nccomponents.model.AttachmentModel
import com.minovia.nccomponents.photoview.SelectPhotosDialog
import com.minovia.nccomponents.photoview.ViewPhotosActivity
import com.minovia.nccomponents.photoview.model.ViewPhotoModel
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.mt_activity_gallery.*
import kotlinx.android.synthetic.main.mt_item_gallery.view.*

/**
 * Album of a material: shows its pictures, adds new ones through the photo sheet (each uploaded at
 * once), saves a picture to the phone on long press, and 保存 writes the album back to the
 * material. The last cell of the grid is the add button.
 */
class MTGalleryActivity : AppCompatActivity() {

    /**
     * uri is what the cell shows (a thumbnail for a picked picture); localUri is the picked file the
     * uploader reports on, null for pictures already in the album.
     */
    data class GalleryItem(
            val name: String?,
            val size: String?,
            val mimeType: String?,
            val uri: Uri?,
            val localUri: Uri?,
            val key: String? = null,
            val status: NCUploaderStatus = NCUploaderStatus.SUCCESS,
            val progress: Int = 0)

    companion object {
        /**
         * A null album becomes an empty list, which is wrapped in an ArrayList because the
         * parcelable-list extra takes one.
         */
        fun newIntent(context: Context, rootItemId: String?, type: Int, album: List<AttachmentModel>?): Intent =
                Intent(context, MTGalleryActivity::class.java)
                        .putExtra("rootItemId", rootItemId)
                        .putExtra("type", type)
                        .putParcelableArrayListExtra("album", ArrayList(album ?: emptyList()))
    }

    // Read by the adapter through refresh and changed by onUploadChanged; the add cell is appended
    // after the album pictures in onCreate.
    val mGalleryList = mutableListOf<GalleryItem>()
    // Created from this activity on first use.
    val mUploader: NCUploader by lazy(MTGalleryActivityUploaderInitializer(this))
    var mSelectMenuItem: MenuItem? = null
    // The code passed to setResult after a successful commit.
    var mResultCode = Activity.RESULT_CANCELED
    private val mAdapter by lazy { GalleryImageAdapter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mt_activity_gallery)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        intent.getParcelableArrayListExtra<AttachmentModel>("album")?.forEach {
            // Album pictures use their url as both uri and key and have no localUri, so they count
            // as uploaded (the status defaults to SUCCESS) and commit keeps them.
            mGalleryList.add(GalleryItem(it.name, it.size, it.type, Uri.parse(it.url), null, it.url))
        }
        // the add button
        mGalleryList.add(GalleryItem(null, null, null, null, null))

        // Three cells per row.
        rvGallery.layoutManager = GridLayoutManager(this, 3)
        rvGallery.adapter = mAdapter
        // A long press on an album picture calls onSave with its item.
        mAdapter.onSave = MTGalleryActivitySaveHandler(this)
        // First submission of the list, add cell included.
        mAdapter.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item id 1 links this entry to commit in onOptionsItemSelected.
        mSelectMenuItem = menu.add(0, 1, 0, "保存")
        mSelectMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 1) commit()
        return true
    }

    fun onUploadChanged(item: GalleryItem, task: NCUploadTask) {
        // The lookup uses data-class equality over all fields, including status and progress. An
        // item that equals no entry gives -1, and its report is ignored.
        val index = mGalleryList.indexOf(item)
        if (index < 0) return
        // copy keeps name, uri and localUri and replaces only the upload fields. For example,
        // progress 40 becomes the task's 75.
        mGalleryList[index] = item.copy(key = task.key, status = task.status, progress = task.progress)
        // A failed item stays in the list; its progress bar stays visible, because only SUCCESS
        // hides it.
        if (task.status == NCUploaderStatus.FAILED) showToast("${item.name} 上传失败")
        mAdapter.refresh()
    }

    // The add cell has no key either, so it is never sent.
    private fun commit() {
        // Failed uploads have no key and are left out of the album.
        val album = mGalleryList.filter { it.key != null }
                .map { AttachmentModel(it.name, it.size, it.mimeType, it.key) }
        // Missing extras fall back to an empty id and type 0.
        materialApiService().commitAttachment(AttachmentParam(
                intent.getStringExtra("rootItemId") ?: "",
                intent.getIntExtra("type", 0),
                album = Gson().toJson(album)))
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(data: Any?) {
                        // The result carries the same filtered list that was sent to the server.
                        setResult(mResultCode, Intent().putParcelableArrayListExtra("album", ArrayList(album)))
                        finish()
                    }

                    // On failure only the message is shown; the screen and the list stay as they
                    // were.
                    override fun onFailed(code: Int, msg: String) {
                        showToast(msg)
                    }
                })
    }

    // Draws whatever was last passed to submitList, which refresh copies from the activity's
    // mGalleryList.
    class GalleryImageAdapter(val context: Context, val activity: MTGalleryActivity)
        : ListAdapter<GalleryItem, GalleryImageAdapter.Holder>(MTGalleryActivityDiffCallback()) {

        var onSave: ((GalleryItem) -> Unit)? = null

        /**
         * A fresh copy is needed because ListAdapter ignores a list that is the same instance as
         * the current one, so changes made in place would not show.
         */
        fun refresh() = submitList(ArrayList(activity.mGalleryList))

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(LayoutInflater.from(context).inflate(R.layout.mt_item_gallery, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = getItem(position)
            with(holder.itemView) {
                // A null uri marks the add cell.
                if (item.uri == null) {
                    ivImage.setImageResource(R.drawable.ic_number_add)
                    tvName.text = "添加图片"
                    pbUpload.visibility = View.GONE
                    setOnClickListener {
                        val onPicked = MTGalleryActivitySelectDialogCallback(this@GalleryImageAdapter)
                        // After the picked result goes to onPicked, refresh resubmits the list so
                        // the new cells appear.
                        SelectPhotosDialog(activity).subscribe { onPicked(it); refresh() }.show()
                    }
                    // Clears a long-press listener the recycled view may still hold from a picture
                    // cell.
                    setOnLongClickListener(null)
                    // Returns from onBindViewHolder, skipping the picture binding below.
                    return
                }
                ivImage.setThumbnail(item.uri)
                tvName.text = item.name
                // The bar shows for every status except SUCCESS, uploading and failed alike.
                pbUpload.visibility = if (item.status == NCUploaderStatus.SUCCESS) View.GONE else View.VISIBLE
                pbUpload.progress = item.progress
                setOnClickListener {
                    // A picked picture is viewed from its local file, an album picture from its
                    // url.
                    context.startActivity(ViewPhotosActivity.newIntent(context,
                            arrayListOf(ViewPhotoModel(item.localUri ?: item.uri, item.name, item.mimeType))))
                }
                setOnLongClickListener {
                    // Only album pictures, which have no localUri, can be saved; the long press is
                    // consumed either way.
                    if (item.localUri == null) onSave?.invoke(item)
                    true
                }
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view)
    }
}
