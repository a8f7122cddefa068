/*
 * Downloads files over HTTP one after another, tracking each as a task whose progress and status
 * go to that task's observer and, through a periodic ticker, to one list observer. addTask queues
 * a task and, when idle, starts the ticker and the first download. Each task's completion or
 * failure callback calls startDownload to take the next task until the queue is empty. cancel
 * stops all of it, and the autoCanceled extensions tie cancel to an Activity or Fragment
 * lifecycle.
 */
package com.jaltero.ncbase.service

import android.app.Activity
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.jaltero.ncbase.algorithm.Queue
import com.jaltero.ncbase.extensions.ActivityLifecycleCallbacksAdapter
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.model.NCDownloadStatus
import com.jaltero.ncbase.service.model.NCDownloadTask
import com.jaltero.ncbase.utils.logError
import com.jaltero.ncbase.utils.ncGetTmpFileCache
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Runs queued downloads one at a time into the tmp cache folder, like NCUploader does uploads.
 * While it runs, the observer gets the task list once a second.
 */
class NCDownloader {
    private val TAG = "NCDownloader"
    /**
     * Handler() binds to the Looper of the thread that constructs it, so the downloader must be
     * created on a thread that has one.
     */
    private val mHandler = Handler()
    private var mRunning = false
    private val mDisposables = CompositeDisposable()
    private val mTaskQueue = Queue<NCDownloadTask>()
    private var mCurrentTask: NCDownloadTask? = null
    /**
     * Every added task stays in this list in its last status, and the list observer is given this
     * list, not the queue.
     */
    private val mDownloadList = mutableListOf<NCDownloadTask>()
    private var mObserver: ((List<NCDownloadTask>) -> Unit)? = null
    private val mDownloadRunnable: Runnable = object : Runnable {
        override fun run() {
            mObserver?.invoke(mDownloadList)
            // Once mRunning drops, an already posted run fires once more and then stops
            // rescheduling itself.
            if (mRunning) mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Writes the body to the task's file, reporting the progress in percent of Content-Length.
     */
    private fun fetch(task: NCDownloadTask): Observable<NCDownloadTask> = Observable.create { emitter ->
        val response = OkHttpClient().newCall(Request.Builder().url(task.url!!).build()).execute()
        val body = response.body()
        // A non-2xx status or a missing body closes the response and throws, which
        // Observable.create turns into onError for the subscriber.
        if (!response.isSuccessful || body == null) {
            response.close()
            throw IllegalStateException("HTTP ${response.code()}")
        }
        // contentLength is -1 when the length is unknown, and then no progress is emitted before
        // completion.
        val total = body.contentLength()
        val file = File(ncGetTmpFileCache(), task.fileName)
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                while (!emitter.isDisposed) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    if (total > 0) {
                        // Multiplying before dividing keeps whole percentages: done 4096 of total
                        // 16384 gives 409600 / 16384 = 25.
                        task.progress = (done * 100 / total).toInt()
                        emitter.onNext(task)
                    }
                }
            }
        }
        task.localFile = file
        emitter.onComplete()
    }

    private fun executeTask(task: NCDownloadTask) {
        mCurrentTask = task
        task.status = NCDownloadStatus.DOWNLOADING
        task.observer.onNext(task)
        mDisposables.add(fetch(task)
                .compose(RxSchedulers.io_main())
                .subscribe({ task.observer.onNext(it) }, {
                    task.status = NCDownloadStatus.FAILED
                    task.errMessage = "下载失败，请重试"
                    logError(TAG, "Download failed -> ${it.message}")
                    task.observer.onNext(task)
                    startDownload()
                }, {
                    task.status = NCDownloadStatus.SUCCESS
                    task.progress = 100
                    task.observer.onNext(task)
                    startDownload()
                }))
    }

    private fun startDownload() {
        if (mTaskQueue.isNotEmpty)
            executeTask(mTaskQueue.dequeue()!!)
        else {
            // Clearing the flag lets the next addTask start a new run, and the final call gives
            // the list observer the end state without waiting for the ticker.
            mRunning = false
            mObserver?.invoke(mDownloadList)
        }
    }

    fun addTask(url: String, fileName: String): Observable<NCDownloadTask> {
        val task = NCDownloadTask(fileName = fileName, url = url)
        mTaskQueue.enqueue(task)
        mDownloadList.add(task)
        task.observer.onNext(task)
        if (!mRunning) {
            mRunning = true
            mHandler.post(mDownloadRunnable)
            startDownload()
        }
        return task.observer
    }

    fun cancel() {
        mHandler.removeCallbacks(mDownloadRunnable)
        // Only the task in flight is marked; queued tasks leave the queue but keep their status in
        // mDownloadList, and no observer is told.
        mCurrentTask?.status = NCDownloadStatus.CANCELED
        mCurrentTask?.isCancel = true
        mTaskQueue.clear()
        // clear, unlike dispose, stops the current fetch but keeps the container usable, so
        // addTask can start a new run later.
        mDisposables.clear()
        mRunning = false
    }

    fun subscribe(observer: (List<NCDownloadTask>) -> Unit): NCDownloader {
        mObserver = observer
        return this
    }
}

fun NCDownloader.autoCanceled(outerActivity: Activity): NCDownloader {
    outerActivity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
        override fun onActivityDestroyed(activity: Activity?) {
            // These callbacks cover the whole application, so only the destroyed activity passed
            // in triggers cancel.
            if (activity != outerActivity) {
                return
            }
            // 取消任务
            cancel()
            // 卸载回调
            activity?.application?.unregisterActivityLifecycleCallbacks(this)
        }
    })

    return this
}

fun NCDownloader.autoCanceled(fragment: Fragment): NCDownloader {
    // A nested fragment is watched through its parent's child manager and a top-level one through
    // its activity's; if neither exists, nothing is registered.
    val fragmentManager: FragmentManager? = if (fragment.parentFragment != null) fragment.parentFragment?.childFragmentManager else fragment.activity?.supportFragmentManager

    fragmentManager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (fragment != f) {
                return
            }
            // 取消任务
            cancel()
            // 卸载回调
            fragmentManager?.unregisterFragmentLifecycleCallbacks(this)
        }
    }, false)

    return this
}
