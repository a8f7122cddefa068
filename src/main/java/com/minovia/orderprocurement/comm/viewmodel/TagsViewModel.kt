/*
 * Collects tag edits locally, then sends them to the server as two ordered requests: first
 * deletion of existing tags, then creation of new ones. removeTag decides by id, so tags with a
 * positive id are queued for deletion and others are only dropped from the pending additions.
 * finishEditTags serializes both lists to JSON and starts creation only after a successful
 * deletion, or right away if nothing is deleted. It reports a single NCResult through a
 * BehaviorSubject, and registers each subscription with addDisposable.
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minovia.orderprocurement.api.commApiService
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.model.IdNameModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * tag 编辑 ViewModel
 */
class TagsViewModel : BaseViewModel() {

    // 标签
    private val mRemovedTags: MutableList<IdNameModel> = mutableListOf()
    /**
     * Tags added locally that are not yet on the server, sent as JSON by finishEditTags.
     */
    internal val mAddedTags: MutableList<IdNameModel> = mutableListOf()

    /**
     * 删除标签
     */
    fun removeTag(tag: IdNameModel?) {
        // A null tag or a null id both become 0. For example, id 5 is queued for deletion, while a
        // tag with a null id is only removed from mAddedTags.
        val id: Long = tag?.id ?: 0L
        if (id > 0) {
            // An id above 0 can only come from a non-null tag.
            mRemovedTags.add(tag!!)
        } else {
            // Matching here relies on how IdNameModel defines equality.
            if (mAddedTags.contains(tag)) {
                mAddedTags.remove(tag)
            }
        }
    }

    /**
     * 新增标签
     */
    fun addTag(tag: IdNameModel) {
        mAddedTags.add(tag)
    }

    /**
     * 完成编辑
     *
     * @param businessId 请求接口的业务 id
     *
     * @param type 业务类型，对应着要请求的接口
     */
    fun finishEditTags(businessId: Long?, type: Int): Observable<NCResult<Any>> {

        // A BehaviorSubject replays its latest value, so a caller that subscribes after an
        // immediate emission, such as the one at the end, still receives the result.
        val observer = BehaviorSubject.create<NCResult<Any>>()

        val removedTag: MutableList<Long> = mutableListOf()
        mRemovedTags.map {
            // Only tags with a positive id reach mRemovedTags, and their ids are sent for
            // deletion.
            removedTag.add(it.id!!)
        }
        val gson = Gson()
        // Kept as a lambda so creation can run either directly or after a successful deletion.
        val addTags = {
            commApiService().createTags(businessId, type, gson.toJson(mAddedTags, object : TypeToken<List<IdNameModel>>() {}.type)).compose(RxSchedulers.io_main())
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            observer.onNext(NCResult(true))
                        }

                        override fun onFailed(code: Int, msg: String) {
                            observer.onNext(NCResult(false, msg))
                        }

                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }
                    })
        }
        // 先删除标签
        if (removedTag.isNotEmpty()) {
            commApiService().deleteTags(businessId, type, gson.toJson(removedTag, object : TypeToken<List<Long>>() {}.type)).compose(RxSchedulers.io_main())
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            // 再新增标签
                            if (mAddedTags.isNotEmpty()) {
                                addTags.invoke()
                            } else {
                                observer.onNext(NCResult(true))
                            }
                        }

                        override fun onFailed(code: Int, msg: String) {
                            // If deletion fails, additions are not sent at all.
                            observer.onNext(NCResult(false, msg))
                        }

                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }
                    })
        } else if (mAddedTags.isNotEmpty()) {
            addTags.invoke()
        } else {
            // With nothing to delete or add, success is reported without any request.
            observer.onNext(NCResult(true))
        }

        return observer
    }

}
