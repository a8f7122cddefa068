/*
 * Shows a bottom-sheet dialog that lets the user take a photo with the camera or pick images from
 * the gallery, then hands the result to one listener as a list of PhotoModel. Callers chain
 * singleSelect and subscribe, then call show. Both settings are read only when a button is
 * clicked, so they can change at any time before that. Every button dismisses the sheet first. The
 * gallery path keeps the last picked MediaBeans in mSelected and passes them back as the
 * preselection on the next open, so choices carry across opens of the same instance.
 */
package com.minovia.nccomponents.photoview

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.bean.MediaBean
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent

import com.minovia.nccomponents.R
import com.minovia.nccomponents.photoview.model.PhotoModel
import com.minovia.nccomponents.takePicture
import com.jaltero.ncbase.utils.ImageUtil
import com.jaltero.ncbase.utils.ncSaveThumbnailBitmap
import com.jaltero.ncui.dialog.createBottomDialog
import com.jaltero.ncui.utils.showToast

import java.io.File

class SelectPhotosDialog(val context: Context) {
    /**
     * Assigned at the end of init; the click lambdas touch it only when clicked, by which point it
     * is set.
     */
    private lateinit var mUploadDlg: Dialog
    /**
     * Holds only one listener, so a later subscribe replaces the earlier one; while it is null,
     * results are dropped.
     */
    private var mSelectListener: ((pics: List<PhotoModel>) -> Unit)? = null
    private val mSelected: ArrayList<MediaBean> = arrayListOf()
    private var mGallerySingle = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.cp_photo_upload_sheet, null)
        view.findViewById<Button>(R.id.btnCapture).setOnClickListener {
            mUploadDlg.dismiss()
            view.context.takePicture {
                if (it != null) {
                    // If scaling returns null, a toast is shown and the listener is never called.
                    val thumbnail = ImageUtil.scaleBitmap(it.absolutePath, 300, 300)
                            ?: return@takePicture view.context.showToast("文件不存在")
                    // The PhotoModel's thumbnail is this saved copy, while its uri points to the
                    // full captured file; the MIME type is always fixed as image/jpeg.
                    val path = ncSaveThumbnailBitmap(thumbnail)
                    mSelectListener?.invoke(
                        arrayListOf(
                            PhotoModel(
                                path,
                                Uri.fromFile(it),
                                it.name,
                                "image/jpeg",
                                it.length()
                            )
                        )
                    )
                    // Recycled only after the listener returns; the listener receives just the
                    // saved path, not the bitmap.
                    thumbnail.recycle()
                } else {
                    view.context.showToast("文件不存在")
                }
            }
        }

        view.findViewById<Button>(R.id.btnGallery).setOnClickListener {
            mUploadDlg.dismiss()
            RxGalleryFinal.with(view.context)
                .image()
                .selected(mSelected)
                .imageLoader(ImageLoaderType.PICASSO)
                .hideCamera()
                .subscribe(object : RxBusResultDisposable<ImageMultipleResultEvent>() {
                    override fun onEvent(t: ImageMultipleResultEvent?) {
                        // Cleared before the size check, so an empty result also wipes the
                        // preselection and does not call the listener.
                        mSelected.clear()
                        if (t == null) throw NullPointerException()
                        if (t.result.size > 0) {
                            mSelected.addAll(t.result)
                            val all = arrayListOf<PhotoModel>()
                            t.result.forEach { m ->
                                all.add(
                                    PhotoModel(
                                        m.thumbnailSmallPath,
                                        Uri.fromFile(File(m.originalPath)),
                                        File(m.originalPath).name,
                                        m.mimeType,
                                        m.length
                                    )
                                )
                            }
                            mSelectListener?.invoke(all)
                        }
                    }
                })
                .apply {
                    if (mGallerySingle) {
                        openGallery()
                    } else {
                        // Multiple mode caps the pick at 50 images.
                        this.multiple().maxSize(50).openGallery()
                    }
                }
        }

        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mUploadDlg.dismiss()
        }
        // Built last, after all three click handlers have been attached to the inflated view.
        mUploadDlg = createBottomDialog(context, view)
    }

    fun singleSelect(single: Boolean): SelectPhotosDialog {
        mGallerySingle = single
        return this
    }

    fun subscribe(l: (List<PhotoModel>) -> Unit): SelectPhotosDialog {
        mSelectListener = l
        return this
    }

    fun show() {
        mUploadDlg.show()
    }
}
