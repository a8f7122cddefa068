/*
 * Downloads one URL into a local file with OkHttp and reports progress and the outcome to
 * callbacks added through chained calls. download() enqueues a request whose background callback
 * copies the body in 4 KB chunks and posts progress, success or failure runnables to a Handler, so
 * the callbacks run on that Handler's looper thread. The single shared httpCall both blocks a
 * second download while one is running and carries the cancel flag that the copy loop checks.
 * After any result is delivered, both callback lists are cleared, so listeners must be added again
 * for each download.
 */
package com.minovia.ncversion.lib.utils

import android.os.Environment
import android.os.Handler
import com.minovia.ncversion.lib.DOWNLOAD_DIR
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object Downloader{
    private var TAG = Downloader::class.java.simpleName

    /***
     * 下载进度回调
     */
    private val downloadProgressCbList = ArrayList<(Int)->Unit>()

    /***
     * 下载成功返回文件
     */
    private val downloadResultCbList = ArrayList<(Boolean,String,File)->Unit>()

    private val handler = Handler()

    private var httpCall : Call? = null

    /**
     * 停止下载
     */
    fun cancel(){
        // Only sets the call's cancel flag; a running copy loop then stops with an IOException and
        // reports failure.
        if(null != httpCall && !httpCall!!.isCanceled){
            httpCall!!.cancel()
        }
    }

    /***
     * 开始下载
     */
    fun download(url: String,dst : String) : Downloader{
        val dstFile = File(dst)
        val client = OkHttpClient.Builder()
                .connectTimeout(30,TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .build()

        // An executed call that is not cancelled counts as running, so the new request is ignored
        // and the existing callbacks stay registered.
        if(null != httpCall && !httpCall!!.isCanceled && httpCall!!.isExecuted){
            logInfo(TAG,"Already in download")
            return this
        }

        httpCall = client.newCall(Request.Builder()
                .url(url)
                .build())
        httpCall!!.enqueue(object : Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                logInfo(TAG,"===> Download failed: $e")
                // Marking the call cancelled here, as on every other exit path, is what lets the
                // guard above accept the next download.
                httpCall!!.cancel()
                handler.post(DownloadFailureRunnable(e))
            }

            override fun onResponse(call: Call?, response: Response?) {
                // A non-2xx response is closed and reported as a failure whose message is "HTTP"
                // plus the status code.
                if(response == null || !response.isSuccessful){
                    httpCall!!.cancel()
                    response?.close()
                    logError(TAG,"===> Download error: HTTP ${response?.code()}")
                    handler.post(DownloadFailureRunnable(IOException("HTTP ${response?.code()}")))
                    return
                }
                val buf = ByteArray(1024 * 4)

                // OkHttp gives -1 when the length is unknown, which makes every progress report 0.
                val total = response?.body()?.contentLength()?:0L
                // The posted runnables share this holder and read it only when they run, so a
                // report can show more bytes than had arrived when it was posted.
                val progress = Ref.IntRef()

                var bis : InputStream? = null
                var fos : FileOutputStream? = null
                try {
                    bis = response?.body()?.byteStream()
                    fos = FileOutputStream(dstFile)

                    while (true){
                        if(httpCall!!.isCanceled)
                            throw IOException("Canceled")//已被中断

                        // The end of the stream (-1) and a missing stream (0) both end the loop.
                        val n = bis?.read(buf)?:0
                        if(n <= 0)
                            break

                        progress.element += n
                        logDebug(TAG,"====>progress: ${progress.element}/$total")

                        fos?.write(buf,0,n)
                        // Posts one progress report per chunk written.
                        handler.post(DownloadProgressRunnable(progress,total))
                    }

                    fos?.flush()

                    // Success passes an empty message and the destination file.
                    handler.post(object : Runnable{
                        override fun run() {
                            downloadResultCbList.forEach{
                                it(true,"",dstFile)
                            }
                            downloadProgressCbList.clear()
                            downloadResultCbList.clear()
                        }
                    })
                    // Marks the finished call as cancelled so the next download() is not refused.
                    httpCall!!.cancel()
                    logDebug(TAG,"====> Download finished")
                }catch (e: IOException){
                    httpCall!!.cancel()
                    logError(TAG,"===> Download error: $e")
                    handler.post(DownloadFailureRunnable(e))
                }finally {
                    try {
                        bis?.close()
                        fos?.close()
                    }catch (e: IOException){
                        logError(TAG,"===> Download close error: $e")
                    }
                }
            }

        })
        return this
    }

    fun onDownloadPercent(l: (Int)->Unit) : Downloader{
        downloadProgressCbList.add(l)
        return this
    }

    fun onDownloadResult(r: (Boolean,String,File)->Unit) : Downloader{
        downloadResultCbList.add(r)
        return this
    }

    /**
     * For name "app" and version "2" this gives "<download dir>/app_2.apk"; a null argument
     * appears as the text "null".
     */
    fun getDstFilePath(name : String?,version:String?) = "${getDownloadDir()}/${name}_$version.apk"

    /**
     * Creates the directory under external storage when it is missing; when storage is not mounted
     * it returns an empty string.
     */
    fun getDownloadDir() : String{
        val sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
        if(sdCardExist){
            val root =  Environment.getExternalStorageDirectory().absolutePath + DOWNLOAD_DIR
            File(root).let {
                if(!it.exists()){
                    it.mkdirs()
                }
            }
            return root
        }else{
            logError("NCVersion","SDCard not found")
            return ""
        }
    }

    /**
     * Reports a failed download to every result callback; there is no file to hand on.
     */
    private class DownloadFailureRunnable(val e: IOException?) : Runnable {
        override fun run() {
            downloadResultCbList.forEach { it(false, e?.message ?: "", File("")) }
            downloadProgressCbList.clear()
            downloadResultCbList.clear()
        }
    }

    /**
     * Reports the downloaded share in percent; an unknown total reports 0.
     */
    private class DownloadProgressRunnable(val progress: Ref.IntRef, val total: Long) : Runnable {
        override fun run() {
            // Multiplying as Long before dividing keeps the fraction, so 4096 of 10000 bytes gives
            // 40.
            val percent = if (total > 0) (progress.element * 100L / total).toInt() else 0
            downloadProgressCbList.forEach { it(percent) }
        }
    }
}
