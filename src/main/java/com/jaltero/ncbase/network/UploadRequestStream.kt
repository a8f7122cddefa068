/*
 * Streams an InputStream as an octet-stream OkHttp request body of a length the caller declares,
 * and reports the running count of bytes written to a progress observer. writeTo copies the whole
 * stream through a counting sink.
 */
package com.jaltero.ncbase.network

import com.jaltero.api.QiniuUploadProgressObserver

import java.io.IOException
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

/**
 * length is reported as given and is not checked against how many bytes the stream yields, so
 * progress is measured against the caller's figure.
 */
class UploadRequestStream(val istream: InputStream, val length: Long, val observer: QiniuUploadProgressObserver<ResponseBody>) : RequestBody() {
    override fun contentLength(): Long {
        return length
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("application/octet-stream")
    }


    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = Okio.buffer(CountingSink(sink))
        bufferedSink.writeAll(Okio.source(istream))
        // Pushes out the last buffered bytes so they are counted and reported.
        bufferedSink.flush()
    }

    inner class CountingSink(sink: Sink) : ForwardingSink(sink) {
        // 当前写入字节数
        private var bytesWritten = 0L

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // 增加当前写入的字节数
            bytesWritten += byteCount
            // 回调上传接口
            observer.onProgressChange(bytesWritten, contentLength())
        }
    }
}
