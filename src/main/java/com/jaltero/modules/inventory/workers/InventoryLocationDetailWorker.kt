/*
 * Loads the details of one warehouse bin through Repository and publishes each stage as a
 * Resource: loading first, then success or error. Observers read those stages from
 * inventoryLocationDetailsSubject and the chosen detail from selectedItemSubject.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.Resource
import com.jaltero.modules.inventory.entities.InventoryLocationDetail
import com.jaltero.modules.inventory.entities.InventoryLocationDetailResponse
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class InventoryLocationDetailWorker(val context: Context) {
    private val mRepo = Repository()
    /**
     * A PublishSubject keeps nothing, so an observer that subscribes after a call misses that
     * call's loading and result states.
     */
    val inventoryLocationDetailsSubject = PublishSubject.create<Resource<InventoryLocationDetailResponse>>()
    /**
     * A BehaviorSubject replays the latest selected item to each new subscriber.
     */
    val selectedItemSubject = BehaviorSubject.create<InventoryLocationDetail>()

    /**
     * 获取数据
     */
    fun getInventoryLocationDetail(warehouseBinId: Int) {
        inventoryLocationDetailsSubject.onNext(Resource.loading(null))
        mRepo.getInventoryLocationDetail(
                context,
                warehouseBinId
        ).subscribe(Consumer {
          if (it.isSuccess) {
            // A successful response with null data is turned into an error, so a success state
            // always carries data.
            if(it.data != null) inventoryLocationDetailsSubject.onNext(Resource.success(it.data))
            else inventoryLocationDetailsSubject.onNext(Resource.error("数据列表数量为0", null))
          } else inventoryLocationDetailsSubject.onNext(Resource.error(it.errMsg, null))
        })
    }
}
