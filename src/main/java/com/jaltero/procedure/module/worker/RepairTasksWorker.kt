/*
 * Loads the repair tasks of one product section and flattens them into a row list for display. The
 * caller calls init and sets callback before loadData. On success the worker fills unitName and
 * dataList in place, then signals the callback with no payload, so the caller reads those public
 * fields afterwards. unBind disposes pending requests and drops the callback.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.RepairTaskBean
import com.jaltero.procedure.module.entities.RepairTaskSet

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class RepairTasksWorker(private val context : Context) {

    private var productsPSectionId : Long? = null
    private val disposables = CompositeDisposable()

    var callback : ((result : Boolean, msg : String?) -> Unit)? = null
    var unitName : String = ""
    var dataList : MutableList<RepairTaskBean> = ArrayList()
    var billNumber : String = ""

    fun init(productsPSectionId : Long?) {
        this.productsPSectionId = productsPSectionId
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        context.apiService().repairTasks(productsPSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<RepairTaskSet>() {
                override fun onSubscribe(d : Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(data : RepairTaskSet?) {
                    // Prefers punit, falls back to unit, and uses an empty string when the
                    // response or its item is null.
                    unitName = data?.item?.punit ?: data?.item?.unit ?: ""
                    formatData(data)
                    callback?.invoke(true, null)
                }

                override fun onFailed(code : Int, msg : String) {
                    callback?.invoke(false, msg)
                }
            })
    }

    // Flattens the tasks into a header row (type 0) followed by one row per repair info (type 1).
    fun formatData(data : RepairTaskSet?) {
        // Clearing first stops repeated loads from duplicating rows; a null response leaves the
        // list empty.
        dataList.clear()
        data?.repairInfoOfJbks?.forEach { info ->
            dataList.add(RepairTaskBean(type = 0, taskItem = info))
            // Example: info A with two entries and info B with one give rows A0, A1, A1*, B0, B1*,
            // where * marks showDivideLine, which is set only on each group's last entry.
            info.repairInfoList?.forEachIndexed { index, item ->
                dataList.add(RepairTaskBean(type = 1, taskItem = info, taskInfo = item, showDivideLine = index == info.repairInfoList?.size!! - 1))
            }
        }
    }
}
