/*
 * Runs uploads one at a time from a FIFO queue. Each task's URI goes through
 * `ncParseSelectLocalFileUri`, then to `NCUploadService`, and every `UploadingInfo` is copied onto
 * the task and pushed to that task's own subject. `addTask` queues a task; if the uploader is
 * idle, it sets `mRunning`, starts a once-per-second report of the whole list on the handler, and
 * calls `startUpload`. Every terminal outcome calls `startUpload` again to take the next task; an
 * empty queue clears `mRunning`, which ends the report after its next tick. `mDisposables` holds
 * the subscription of the running upload, so clearing it stops that upload's updates.
 */
package com.jaltero.ncbase.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import com.jaltero.ncbase.algorithm.Queue
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.model.NCUploadTask
import com.jaltero.ncbase.service.model.NCUploaderStatus
import com.jaltero.ncbase.service.model.UploadingInfo
import com.jaltero.ncbase.utils.logError
import com.jaltero.ncbase.utils.ncParseSelectLocalFileUri
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import android.app.Activity
import android.app.Application
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.jaltero.ncbase.extensions.ActivityLifecycleCallbacksAdapter

class NCUploader(val context: Context) {
    private val TAG = "NCUploader"
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so that thread must
     * have a Looper.
     */
    private val mHandler = Handler()
    private var mRunning = false
    private val mDisposables = CompositeDisposable()
    private val mTaskQueue = Queue<NCUploadTask>()
    private var mCurrentTask: NCUploadTask? = null
    /**
     * Tasks stay here after they finish, until `removeTask` or `removeAllTasks` runs; this is the
     * list the periodic report sends.
     */
    private val mUploadList = mutableListOf<NCUploadTask>()
    val uploadList: List<NCUploadTask>
        get() = mUploadList
    /**
     * Only one observer is held; each call to `subscribe` replaces the previous one.
     */
    private var mObserver: ((List<NCUploadTask>) -> Unit)? = null
    // Reports the task list to the observer once a second while uploads are running
    private val mUploadRunnable: Runnable = object : Runnable {
        override fun run() {
            mObserver?.invoke(uploadList)
            if (mRunning) mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Runs on the main thread because of `io_main`. A null key is stored as "". Only SUCCESS and
     * FAILED advance the queue, and any status not listed is ignored.
     */
    private fun taskConsumer(task: NCUploadTask) = Consumer<UploadingInfo> {
        task.key = it.key ?: ""
        when (it.status) {
            NCUploaderStatus.UPLOADING -> {
                task.status = NCUploaderStatus.UPLOADING
                task.progress = it.progress
                task.observer?.onNext(task)
            }

            NCUploaderStatus.SUCCESS -> {
                task.status = NCUploaderStatus.SUCCESS
                task.observer?.onNext(task)

                startUpload()
            }

            NCUploaderStatus.FAILED -> {
                task.status = NCUploaderStatus.FAILED
                // The server's message is only logged; the task always gets this fixed text.
                task.errMessage = "上传失败，请重试"
                task.observer?.onNext(task)

                logError(TAG, "Upload failed -> ${it.errMessage}")

                startUpload()
            }

            NCUploaderStatus.PREPARE -> {
                task.status = NCUploaderStatus.PREPARE
                task.observer?.onNext(task)
            }

            else -> {
            }
        }
    }

    /**
     * Reached when the service ends the subject with an error, such as a blank token or name. The
     * task is failed and the queue moves on.
     */
    private fun taskErrorConsumer(task: NCUploadTask) = Consumer<Throwable> {
        task.status = NCUploaderStatus.FAILED
        task.errMessage = "上传失败，请重试"
        task.observer?.onNext(task)
        logError(TAG, "Upload failed -> ${it.message}")
        startUpload()
    }

    private fun executeTask(task: NCUploadTask) {
        // Set before parsing so `removeTask` can tell whether it is cancelling the running task.
        mCurrentTask = task

        val uri = task.uri
        ncParseSelectLocalFileUri(uri, context.contentResolver) { file, input, length ->
            if (length.toInt() == 0) {
                task.status = NCUploaderStatus.FAILED
                task.errMessage = "空文件无法上传"
                task.observer?.onNext(task)

                logError(TAG, "Upload failed ->空文件无法上传：" + task.uri)

                startUpload()

                return@ncParseSelectLocalFileUri
            }
            task.length = length
            // A file is preferred over the stream when the parser supplies both.
            if (file != null) {
                val disposable =
                    NCUploadService.uploadFile(file)
                        .compose(RxSchedulers.io_main())
                        .subscribe(taskConsumer(task), taskErrorConsumer(task))
                mDisposables.add(disposable)
            } else if (input != null) {
                val disposable =
                    NCUploadService.uploadStream(input, length)
                        .compose(RxSchedulers.io_main())
                        .subscribe(taskConsumer(task), taskErrorConsumer(task))
                mDisposables.add(disposable)
            } else {
                task.status = NCUploaderStatus.FAILED
                task.errMessage = "文件不支持，或系统文件"

                logError(TAG, "Upload failed ->文件URI不支持：" + task.uri)

                task.observer?.onNext(task)

                startUpload()
            }
        }
    }

    private fun startUpload() {
        // `dequeue` is only called after the emptiness check, so `!!` cannot meet an empty queue
        // here.
        if (mTaskQueue.isNotEmpty)
            executeTask(mTaskQueue.dequeue()!!)
        else
            mRunning = false
    }

    /**
     * A null uri returns a subject already ended with an error, and no task is queued. Otherwise
     * read permission on the uri is granted to this app's own package before queuing.
     */
    fun addTask(uri: Uri?, data: Any? = null): Observable<NCUploadTask> {
        val subject = BehaviorSubject.create<NCUploadTask>()
        if (uri == null) {
            subject.onError(Exception("uri is null"))
            return subject
        }
        context.grantUriPermission(context.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val task = NCUploadTask(uri = uri, useData = data)
        task.observer = subject
        mTaskQueue.enqueue(task)
        mUploadList.add(task)

        // Emits the task right away in its initial state; the subject replays it to a later
        // subscriber.
        subject.onNext(task)

        // Only an add made while idle starts the loop; adds during a run just join the queue.
        if (!mRunning) {
            mRunning = true
            mHandler.post(mUploadRunnable)

            startUpload()
        }
        return subject
    }

    /**
     * A queued task is simply dropped. The running task is marked CANCELED, its subscription is
     * cleared so no further updates reach it, and the next task starts; its subject gets no final
     * item.
     */
    fun removeTask(taskId: String) {
        mUploadList.removeAll { it.id == taskId }
        mTaskQueue.forEach { if (it.id == taskId) mTaskQueue.remove(it) }
        if (mCurrentTask?.id == taskId) {
            mCurrentTask?.status = NCUploaderStatus.CANCELED
            mDisposables.clear()
            startUpload()
        }
    }

    /**
     * The handler callback is not removed here, so the report runs once more and then stops
     * because `mRunning` is false.
     */
    fun removeAllTasks() {
        mUploadList.clear()
        mTaskQueue.clear()
        mCurrentTask?.status = NCUploaderStatus.CANCELED
        mDisposables.clear()
        mRunning = false
    }

    /**
     * Unlike `removeAllTasks`, this keeps `mUploadList` and stops the periodic report at once.
     */
    fun cancel() {
        mHandler.removeCallbacks(mUploadRunnable)
        mCurrentTask?.status = NCUploaderStatus.CANCELED
        mTaskQueue.clear()
        mDisposables.clear()
        mRunning = false
    }

    fun subscribe(observer: (List<NCUploadTask>) -> Unit): NCUploader {
        mObserver = observer
        return this
    }
}

/**
 * 简单的附加生命周期关联
 */
fun NCUploader.autoCanceled(outerActivity: Activity): NCUploader {
    // The callback is registered application-wide, so it checks identity and unregisters itself
    // after cancelling.
    outerActivity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
        override fun onActivityDestroyed(activity: Activity?) {
            if (activity != outerActivity) {
                return
            }
            cancel()
            activity?.application?.unregisterActivityLifecycleCallbacks(this)
        }
    })
    return this
}

fun NCUploader.autoCanceled(fragment: Fragment): NCUploader {
    // A nested fragment is watched through its parent's child manager, otherwise through the
    // activity's manager; if neither exists, nothing is registered.
    val manager: FragmentManager? = if (fragment.parentFragment != null) {
        fragment.parentFragment?.childFragmentManager
    } else {
        fragment.activity?.supportFragmentManager
    }
    // With `false`, the callback only sees fragments this manager holds directly, and it cancels
    // when the view is destroyed, not the fragment.
    manager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (fragment != f) {
                return
            }
            cancel()
            manager?.unregisterFragmentLifecycleCallbacks(this)
        }
    }, false)
    return this
}
