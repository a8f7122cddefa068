/*
 * Handles download progress for saving gallery images. Each time it is called with the full task
 * list, it acts only once every task has succeeded: it stops the downloader, shows a toast and
 * adds the saved files to the media index.
 */
package com.minovia.materials.ui

import com.jaltero.ncbase.service.NCDownloader
import com.jaltero.ncbase.service.model.NCDownloadStatus
import com.jaltero.ncbase.service.model.NCDownloadTask
import com.jaltero.ncbase.utils.scanImageMedia
import com.jaltero.ncui.utils.showToast

import java.io.File
import java.util.ArrayList

class MTGalleryActivityDownloadCallback(
        private val parent: MTGalleryActivitySaveHandler,
        private val downloader: NCDownloader)
    : Function1<List<NCDownloadTask>, Unit> {
    override fun invoke(list: List<NCDownloadTask>) {
        var count = 0
        val fList = ArrayList<File>()
        // A successful task must carry a localFile, or the non-null assertion throws.
        list.forEach { t ->
            if (t.status == NCDownloadStatus.SUCCESS) {
                count++
                fList.add(t.localFile!!)
            }
        }
        // An empty list also matches (0 == 0), which would run this branch with no files.
        if (count == list.size) {
            downloader.cancel()
            parent.activity.showToast("已保存")
            scanImageMedia(parent.activity, fList)
        }
    }
}
