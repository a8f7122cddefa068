/*
 * Shows one remote file and lets the user download it or open a local copy. The intent built by
 * newIntent carries the name, key, URL and size. onCreate reads them and looks up a cached copy
 * keyed by fileKey. The nullable mFile is the shared state that decides what the action button
 * does. The downloader's status callback keeps the progress bar, error text and button label in
 * step with the first download task, and sets mFile once that task succeeds.
 */
package com.minovia.nccomponents.uploader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.minovia.nccomponents.R
import com.jaltero.ncbase.service.NCDownloader
import com.jaltero.ncbase.service.autoCanceled
import com.jaltero.ncbase.service.model.NCDownloadStatus
import com.jaltero.ncbase.service.model.NCDownloadTask
import com.jaltero.ncbase.utils.ncFileFromCache
import com.jaltero.ncbase.utils.ncOpenFile
import java.io.File
import kotlinx.android.synthetic.main.cp_activity_file_view.*
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking

class FileViewActivity : AppCompatActivity() {

    companion object {
        /**
         * The four extra keys here must match the strings onCreate reads back, or those reads
         * return null and the later non-null assertions throw.
         */
        fun newIntent(
                context: Context, fileName: String, fileKey: String, url: String, size: String
        ): Intent {
            val intent = Intent(context, FileViewActivity::class.java)
            intent.putExtra("fileName", fileName)
            intent.putExtra("key", fileKey)
            intent.putExtra("url", url)
            intent.putExtra("size", size)
            return intent
        }
    }

    /**
     * Null means no local copy is known, so a button click starts a download; non-null means a
     * click opens this file. It is set by the cache lookup or by a successful task.
     */
    private var mFile: File? = null
    /**
     * Built lazily, so no downloader exists until the first click that needs a download. The
     * callback reads only tasks[0] and ignores any other tasks in the list.
     */
    private val mDownloader: NCDownloader by lazy {
        NCDownloader()
            .subscribe({ tasks: List<NCDownloadTask> ->
                if (tasks.isNotEmpty()) {
                    val task = tasks[0]
                    when (task.status) {
                        // Both states show the determinate bar and hide the button. task.progress
                        // is shown as a percent, so a progress of 42 shows as "42%".
                        NCDownloadStatus.PREPARE,
                        NCDownloadStatus.DOWNLOADING -> {
                            btnAction.visibility = View.GONE
                            tvError.visibility = View.GONE
                            tvProgress.visibility = View.VISIBLE
                            barProgress.visibility = View.VISIBLE
                            barProgress.progress = task.progress
                            tvProgress.text = "${task.progress}%"
                            progress.visibility = View.GONE
                        }
                        NCDownloadStatus.SUCCESS -> {
                            // Storing the finished file makes the next button click open it
                            // instead of downloading again.
                            mFile = task.localFile
                            btnAction.visibility = View.VISIBLE
                            btnAction.text = "查看文件"
                            tvError.visibility = View.GONE
                            tvProgress.visibility = View.GONE
                            barProgress.visibility = View.GONE
                            progress.visibility = View.GONE
                        }
                        // FAILED and CANCELED differ only in the error text. mFile stays null
                        // here, so the button starts a new download.
                        NCDownloadStatus.FAILED -> {
                            btnAction.visibility = View.VISIBLE
                            btnAction.text = "下载文件"
                            tvError.visibility = View.VISIBLE
                            tvError.text = "下载失败，请重试！"
                            tvProgress.visibility = View.GONE
                            barProgress.visibility = View.GONE
                            progress.visibility = View.GONE
                        }
                        NCDownloadStatus.CANCELED -> {
                            btnAction.visibility = View.VISIBLE
                            btnAction.text = "下载文件"
                            tvError.visibility = View.VISIBLE
                            tvError.text = "下载已取消"
                            tvProgress.visibility = View.GONE
                            barProgress.visibility = View.GONE
                            progress.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }).autoCanceled(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cp_activity_file_view)

        setSupportActionBar(toolbar2)
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)

        toolbar2.setNavigationOnClickListener { v -> finish() }
        val name = intent.getStringExtra("fileName")
        val fileKey = intent.getStringExtra("key")
        val url = intent.getStringExtra("url")
        val size = intent.getStringExtra("size")

        // For example, name "a.pdf" and size "2MB" show as "a.pdf · (2MB)".
        tvFileName.text = name + " · (" + size + ")"

        btnAction.setOnClickListener { v ->
            if (mFile == null) {
                // The extension keeps its dot and starts at the last dot. "x.tar.gz" gives ".gz"
                // and "README" gives "", so the task is named fileKey plus that suffix.
                val ext = if (name!!.lastIndexOf(".") >= 0) name.substring(
                    name.lastIndexOf(".")
                ) else ""
                mDownloader.addTask(url!!, fileKey + ext)
            } else {
                ncOpenFile(this, Uri.fromFile(mFile))
            }
        }

        // Look for an already downloaded copy in the cache
        runBlocking(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            // Runs on the pool thread while onCreate waits. Each view change is posted with
            // runOnUiThread because this block is not on the main thread.
            mFile = ncFileFromCache(fileKey!!)
            if (mFile == null) {
                runOnUiThread { btnAction.text = "下载文件" }
            } else {
                runOnUiThread { btnAction.text = "查看文件" }
            }

            // Either way, the button appears and the spinner hides once the lookup has finished.
            runOnUiThread {
                btnAction.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        }
    }
}
