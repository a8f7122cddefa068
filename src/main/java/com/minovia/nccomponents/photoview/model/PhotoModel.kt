/*
 * Describes one selected image: its thumbnail path, source Uri, name, MIME type and byte size (0
 * by default).
 */
package com.minovia.nccomponents.photoview.model

import android.net.Uri

class PhotoModel(
    val thumbnail: String,
    val uri: Uri,
    val name: String?,
    val mimeType: String?,
    val size: Long = 0
)
