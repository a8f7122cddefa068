/*
 * Mutable state for a single download, starting with a random UUID id, PREPARE status and progress
 * 0. Updates can be emitted through the observer PublishSubject, which reaches only current
 * subscribers.
 */
package com.jaltero.ncbase.service.model

import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.UUID

class NCDownloadTask(
        val id: String = UUID.randomUUID().toString(),
        var status: NCDownloadStatus = NCDownloadStatus.PREPARE,
        var fileName: String = "",
        var progress: Int = 0,
        var errMessage: String = "",
        var localFile: File? = null,
        var url: String? = null,
        var isCancel: Boolean = false,
        var observer: PublishSubject<NCDownloadTask> = PublishSubject.create())
