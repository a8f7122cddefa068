package com.jaltero.ncbase.service.model

/**
 * States of a download task, as NCDownloader reports them.
 */
enum class NCDownloadStatus {
    PREPARE,
    DOWNLOADING,
    SUCCESS,
    FAILED,
    CANCELED
}
