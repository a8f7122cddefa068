/*
 * Wraps a file as an octet-stream OkHttp request body and reports the running count of bytes
 * written to a progress observer. Length and type come from an inner body built from the file, and
 * writeTo puts a counting sink between that body and OkHttp's sink.
 */
package com.jaltero.ncbase.network

import com.jaltero.api.QiniuUploadProgressObserver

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

class UploadRequestFile(file: File, val observer: QiniuUploadProgressObserver<ResponseBody>) : RequestBody() {

    private var requestBody: RequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }


    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = Okio.buffer(CountingSink(sink))
        requestBody.writeTo(bufferedSink)
        // Without this flush, bytes still held in the buffer would never reach CountingSink, so
        // the last progress call would be missing.
        bufferedSink.flush()
    }

    /**
     * A new instance is made on each writeTo call, so a repeated write starts the count again at
     * zero.
     */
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
