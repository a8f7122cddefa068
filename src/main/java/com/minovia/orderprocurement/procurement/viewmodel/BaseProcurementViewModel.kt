package com.minovia.orderprocurement.procurement.viewmodel

import com.minovia.orderprocurement.api.procurementApiService
import com.minovia.orderprocurement.procurement.model.ExtendedFieldModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.Disposable

/**
 * What the procurement forms' view models share: the extended fields of the order (type 1) and of
 * its materials (type 2), kept once they are loaded.
 */
open class BaseProcurementViewModel : BaseViewModel() {
    val mExtraFieldProcurement = ArrayList<ExtendedFieldModel>()
    val mExtraFieldProcurementProduction = ArrayList<ExtendedFieldModel>()

    /**
     * Loads the fields of one type; on success they replace the kept list of that type. Only the
     * failure message reaches onFailed.
     */
    fun getExtraField(type: Int, onSuccess: (ArrayList<ExtendedFieldModel>?) -> Unit, onFailed: (String) -> Unit) {
        procurementApiService().getExtraField(type).compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<ArrayList<ExtendedFieldModel>>() {
                    override fun onSuccess(data: ArrayList<ExtendedFieldModel>?) {
                        val kept = if (type == 1) mExtraFieldProcurement else mExtraFieldProcurementProduction
                        kept.clear()
                        data?.let { kept.addAll(it) }
                        onSuccess(data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        onFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }
}
