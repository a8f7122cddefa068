/*
 * Turns photos picked in a selection dialog into gallery entries and starts uploading each one.
 * Each accepted photo also disables the select menu item and marks the activity result as OK. The
 * uploader initializer is what enables that item again.
 */
package com.minovia.materials.ui

import android.app.Activity
import android.net.Uri

import com.minovia.nccomponents.photoview.model.PhotoModel
import com.jaltero.ncbase.utils.ncFormatFileSize
import com.jaltero.ncui.utils.showToast

import java.io.File

class MTGalleryActivitySelectDialogCallback(private val adapter: MTGalleryActivity.GalleryImageAdapter)
    : Function1<List<PhotoModel>, Unit> {
    override fun invoke(list: List<PhotoModel>) {
        list.forEach {
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a 6,000,000-byte photo is skipped
            // with a toast.
            if (it.size > 5 * 1024 * 1024) {
                adapter.context.showToast("图片尺寸不得大于5M")
                // This skips only the current photo; the remaining ones are still processed.
                return@forEach
            }
            // Each photo is inserted before the last entry, so the list must already hold at least
            // one item (index -1 would throw).
            adapter.activity.mGalleryList.add(
                    adapter.activity.mGalleryList.size - 1,
                    MTGalleryActivity.GalleryItem(
                            it.name,
                            ncFormatFileSize(it.size),
                            it.mimeType,
                            Uri.fromFile(File(it.thumbnail)),
                            it.uri
                    ))

            adapter.activity.mUploader.addTask(it.uri)
            // Disabled until the uploader reports that every task has succeeded.
            adapter.activity.mSelectMenuItem?.isEnabled = false

            adapter.activity.mResultCode = Activity.RESULT_OK
        }
    }
}
