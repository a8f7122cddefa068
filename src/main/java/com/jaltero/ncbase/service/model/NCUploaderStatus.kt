package com.jaltero.ncbase.service.model

/**
 * State of an upload task: waiting, sending, done, failed, or cancelled by the caller.
 */
enum class NCUploaderStatus {
    PREPARE,
    UPLOADING,
    SUCCESS,
    FAILED,
    CANCELED
}
