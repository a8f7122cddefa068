/*
 * Wraps the message endpoints of apiService for a single caller. loadData and refresh fetch a page
 * of MessageEntity and hand it, wrapped as MessageItemData, to the messageListCb property, while
 * the read, delete, read-all and delete-all calls report through a callback passed per call. Every
 * subscription adds its Disposable to one shared CompositeDisposable, so cancel() stops all
 * outstanding requests at once and detaches the list callback.
 */
package com.jaltero.modules.index.workers

import android.content.Context

import com.jaltero.api.RxSchedulers
import com.jaltero.modules.index.api.PAGE_SIZE
import com.jaltero.modules.index.api.apiService
import com.jaltero.modules.index.entitties.MessageEntity
import com.jaltero.modules.index.entitties.MessageIdsParam
import com.jaltero.modules.index.entitties.MessageItemData
import com.jaltero.ncbase.network.ResponseObserver

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MessageWorker(val context: Context) {
    /**
     * Shared by all requests. clear() in cancel() disposes the current ones, but unlike dispose()
     * it leaves the container accepting new subscriptions, so the worker can still be used after
     * cancel().
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Arguments are the success flag, the error message (empty on success) and the items (null on
     * failure). It is read when a response arrives, so results that come back while it is null are
     * dropped.
     */
    var messageListCb: ((Boolean, String, List<MessageItemData>?) -> Unit)? = null

    fun cancel() {
        mDisposables.clear()
        messageListCb = null
    }

    /**
     * A null response becomes an empty list, so a successful load always delivers a non-null list.
     * Each item starts with false as its first flag.
     */
    private fun buildData(list: List<MessageEntity>?): List<MessageItemData> {
        return list?.map {
            MessageItemData(false, it)
        } ?: listOf()
    }

    fun loadData(page: Int) {
        // The offset is page * PAGE_SIZE and the limit is PAGE_SIZE, so page 0 starts at the first
        // record and page 2 at offset 2 * PAGE_SIZE.
        apiService(context).messageList(page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<MessageEntity>>() {
                    override fun onSuccess(data: List<MessageEntity>?) {
                        messageListCb?.invoke(true, "", buildData(data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        messageListCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registering the Disposable here lets cancel() drop the request before it
                        // answers.
                        mDisposables.add(d)
                    }

                })
    }

    fun refresh() {
        // Refresh only reloads the first page. Any paging position is kept by the caller.
        loadData(0)
    }

    fun readMessages(messages: List<MessageEntity>, callback: (Boolean, String) -> Unit) {
        // Every entity needs a non-null id. A single null throws NullPointerException here, before
        // any request is sent.
        val param = MessageIdsParam(
                messages.map { it.id!! }.toMutableList()
        )
        apiService(context)
                .multiReadMessage(param)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        // The response body is ignored, and only success or failure reaches the
                        // caller.
                        callback.invoke(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    fun deleteMessages(messages: List<MessageEntity>, callback: (Boolean, String) -> Unit) {
        // Same id precondition as readMessages: a null id throws before the request is built.
        val param = MessageIdsParam(
                messages.map {
                    it.id!!
                }.toMutableList()
        )
        apiService(context)
                .multiDeleteMessage(param)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * No ids are sent, and nothing held locally is updated; the caller only learns success or
     * failure.
     */
    fun readAllMessage(callback: (Boolean, String) -> Unit) {
        apiService(context)
                .readAllMessage()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

    fun deleteAllMessage(callback: (Boolean, String) -> Unit) {
        apiService(context)
                .deleteAllMessage()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }
}
