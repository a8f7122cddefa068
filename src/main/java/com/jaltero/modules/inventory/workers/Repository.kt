/*
 * Fetches the inventory held in one warehouse bin and fills in total quantities before handing the
 * result on as a Single. The request runs on the shared io/main schedulers inside Single.create. A
 * successful response has totalQty set on each inventory, its unit and each batch and unit below
 * it, and is re-wrapped with the message "ok". A failed response becomes an unsuccessful
 * ApiResponse carrying the error text, so subscribers check isSuccess rather than relying on
 * onError.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.RxSchedulers
import com.jaltero.api.SimpleResultObserver
import com.jaltero.modules.inventory.entities.InventoryLocationDetailResponse
import io.reactivex.Single

class Repository {
    fun getInventoryLocationDetail(context: Context, warehouseBindId: Int): Single<ApiResponse<InventoryLocationDetailResponse>> {
        return Single.create<ApiResponse<InventoryLocationDetailResponse>> { singleEmitter ->
            ApiManager.getApiService(context).getInventoryLocationDetail(warehouseBindId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : SimpleResultObserver<InventoryLocationDetailResponse>() {
                    override fun onChanged(t: ApiResponse<InventoryLocationDetailResponse>) {
                        if (t.isSuccess) {
                            // Each total is qualified plus unqualified, written into the response
                            // objects in place; for example 5 and 2 give 7. Null inventory, unit
                            // or batch lists are skipped.
                            t.data?.inventories?.forEach { inventory ->
                                inventory.totalQty = inventory.qualifiedQty + inventory.unqualifiedQty
                                inventory.inventoryUnit?.let {
                                    it.totalQty = it.qualifiedQty + it.unqualifiedQty
                                }
                                inventory.batchInventories?.forEach { batchInventory ->
                                    batchInventory.totalQty = batchInventory.qualifiedQty + batchInventory.unqualifiedQty
                                    batchInventory.inventoryUnit?.let {
                                        it.totalQty = it.qualifiedQty + it.unqualifiedQty
                                    }
                                }
                            }

                            val msg = "ok"
                            singleEmitter.onSuccess(ApiResponse(true, msg, t.data))
                        } else {
                            // String interpolation turns a null errMsg into the text "null".
                            val msg = "${t.errMsg}"
                            singleEmitter.onSuccess(ApiResponse(false, msg, null))
                        }
                    }
                })
        }
    }
}
