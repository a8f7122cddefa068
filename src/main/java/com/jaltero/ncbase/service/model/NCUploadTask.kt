package com.jaltero.ncbase.service.model

import android.net.Uri
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

/**
 * Upload Task
 */
class NCUploadTask(
    val id: String = UUID.randomUUID().toString(),
    var status: NCUploaderStatus = NCUploaderStatus.PREPARE,
    var progress: Int = 0,
    var errMessage: String? = null,
    var uri: Uri? = null,
    var length: Long = 0,
    var key: String? = null,
    var isCancel: Boolean = false,

    /**
     * Use Data
     * You can this extension this data to show in UI
     */
    var useData: Any? = null,

    /**
     * BehaviorSubject to observer task
     */
    var observer: BehaviorSubject<NCUploadTask>? = null
)
