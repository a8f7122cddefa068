package com.minovia.materials.ui

import com.jaltero.ncbase.service.NCDownloader
import com.jaltero.ncbase.service.autoCanceled

/**
 * Long press on an album picture: downloads it into the phone's pictures; the download callback
 * reports the save once it is done.
 */
class MTGalleryActivitySaveHandler(val activity: MTGalleryActivity)
    : Function1<MTGalleryActivity.GalleryItem, Unit> {
    override fun invoke(item: MTGalleryActivity.GalleryItem) {
        val downloader = NCDownloader()
        downloader.subscribe(MTGalleryActivityDownloadCallback(this, downloader)).autoCanceled(activity)
        val url = item.uri.toString()
        downloader.addTask(url, item.name ?: url.substringAfterLast('/'))
    }
}
