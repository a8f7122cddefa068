package com.minovia.nccomponents.uploader.bean

import android.net.Uri
import com.jaltero.ncbase.service.model.NCUploaderStatus

/**
 * 上传业务实体类
 * param uri 本地文件路径
 * param smallPath 标识码
 * param name 文件名
 * param mimeType 文件类型
 * param size 文件大小
 */
data class UploadFileInfo(
    var taskId: String? = null,
    var state: NCUploaderStatus = NCUploaderStatus.PREPARE,
    var progress: Int = 0,
    var uri: Uri?,
    var smallPath: String? = null,
    var name: String = "",
    var mimeType: String = "",
    var type: String?,
    var size: String = "0k",
    var length: Long = 0L,
    var key: String = "",
    var people: String = "",
    var uploadedDate: String = "",
    var onDataChangedNotify: (() -> Unit)? = null
)
