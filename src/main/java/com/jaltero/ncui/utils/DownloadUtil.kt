/*
 * Each instance writes into a download folder in the app cache and posts every result to the main
 * looper, and the OkHttp client is shared by all instances. download builds the request and
 * enqueues it, and on response it streams the body into the named file before reporting.
 */
package com.jaltero.ncui.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file into the app's cache under the given name and reports on the main thread.
 */
class DownloadUtil private constructor(context: Context) {

    interface OnDownloadListener {
        fun onDownloadFinished(file: File)
        fun onDownloadError()
    }

    private val dir = File(context.applicationContext.cacheDir, "download")
    private val handler = Handler(Looper.getMainLooper())

    fun download(url: String?, name: String?, listener: OnDownloadListener) {
        // A null or malformed url makes the builder throw, and the error is then reported at once
        // on the caller's thread.
        val request = try {
            Request.Builder().url(url ?: "").build()
        } catch (e: IllegalArgumentException) {
            listener.onDownloadError()
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { listener.onDownloadError() }
            }

            override fun onResponse(call: Call, response: Response) {
                // Without a name, the url's hash code becomes the file name.
                val file = File(dir, name ?: url.hashCode().toString())
                try {
                    response.use {
                        val body = it.body()
                        // A failed status or missing body goes to the same catch as a write error,
                        // so the listener gets onDownloadError.
                        if (!it.isSuccessful || body == null) throw IOException("HTTP ${it.code()}")
                        dir.mkdirs()
                        file.outputStream().use { out -> body.byteStream().copyTo(out) }
                    }
                    handler.post { listener.onDownloadFinished(file) }
                } catch (e: IOException) {
                    handler.post { listener.onDownloadError() }
                }
            }
        })
    }

    companion object {
        private val client = OkHttpClient()

        /**
         * Callers pass the context of the screen asking, which is there while it is shown.
         */
        @JvmStatic
        fun getInstance(context: Context?): DownloadUtil = DownloadUtil(requireNotNull(context))
    }
}
