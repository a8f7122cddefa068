/*
 * Loads the tag list for one type from the API and reports it to a single bound callback as
 * (success, error message, tags). bind must come before loadTags or the result is dropped, and
 * unBind disposes pending requests.
 */
package com.jaltero.modules.comm.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Tag
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class TagsWorker(private val context: Context, private val type: Int) {

	private val disposables = CompositeDisposable()
	private var callback: ((Boolean, String?, List<Tag>?) -> Unit)? = null

	fun bind(callback: (Boolean, String?, List<Tag>?) -> Unit) {
		this.callback = callback
	}

	fun unBind() {
		disposables.clear()
	}

	fun loadTags() {
		ApiManager.getApiService(context).tags(type)
			.compose(RxSchedulers.io_main())
			.subscribe(object : ResultObserver<List<Tag>>(){
				override fun onSuccess(data: List<Tag>?) {
					callback?.invoke(true, null, data)
				}

				// Kept so that unBind can dispose the request.
				override fun onSubscribe(d: Disposable) {
					disposables.add(d)
				}

				override fun onFailed(code: Int, msg: String) {
					callback?.invoke(false, msg, null)
				}

			})
	}
}
