/*
 * Wraps a file upload body so each chunk written to the network is counted and reported to an
 * upload progress observer. writeTo wraps the given sink in CountingSink, lets the inner
 * octet-stream file body write through it, then flushes, while contentType and contentLength just
 * delegate to that inner body.
 */
package com.jaltero.api

import com.jaltero.ncbase.IS_DEBUG

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

/**
 * Uploads a file as an octet stream and reports the written bytes to the observer.
 */
class UploadRequestBody(file: File, observer: QiniuUploadProgressObserver<ResponseBody>) : RequestBody() {
    private var requestBody: RequestBody? = null
    private var uploadObserver: QiniuUploadProgressObserver<ResponseBody>? = null
    /**
     * Counts writeTo calls on this body; the debug branch in CountingSink checks its parity.
     */
    private var count = 0

    init {
        this.requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        this.uploadObserver = observer
    }

    override fun contentType(): MediaType? {
        return requestBody!!.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody!!.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink?) {
        count++
        val bufferedSink = Okio.buffer(CountingSink(sink!!))
        requestBody!!.writeTo(bufferedSink)
        // Flushing pushes the last buffered bytes through CountingSink, so the final progress
        // report reaches the full length.
        bufferedSink.flush()
    }

    inner class CountingSink(sink: Sink) : ForwardingSink(sink) {
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer?, byteCount: Long) {
            super.write(source!!, byteCount)
            // Running total for this sink, e.g. chunks of 8192 and 1808 bytes report 8192 then
            // 10000 against a contentLength of 10000.
            bytesWritten += byteCount
            if (!IS_DEBUG) {
                if (uploadObserver != null) {
                    uploadObserver!!.onProgressChange(bytesWritten, contentLength())
                }
            } else {
                // In debug builds progress is only reported on every second write pass.
                if (count.rem(2) == 0) {
                    uploadObserver!!.onProgressChange(bytesWritten, contentLength())
                }

            }
        }
    }

}
