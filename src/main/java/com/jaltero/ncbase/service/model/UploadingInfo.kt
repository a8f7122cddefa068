package com.jaltero.ncbase.service.model

/**
 * Uploading Info Model
 */
class UploadingInfo(
    var status: NCUploaderStatus = NCUploaderStatus.PREPARE,
    var progress: Int = 0,
    var errMessage: String? = null,
    var key: String? = null
)
