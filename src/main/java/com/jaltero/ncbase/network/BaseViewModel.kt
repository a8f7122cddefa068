package com.jaltero.ncbase.network

import android.arch.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * View model whose requests end with it: each subscription handed to addDisposable is disposed
 * when the owner goes away.
 */
open class BaseViewModel : ViewModel() {
    private val mDisposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    override fun onCleared() {
        mDisposables.clear()
        super.onCleared()
    }
}
