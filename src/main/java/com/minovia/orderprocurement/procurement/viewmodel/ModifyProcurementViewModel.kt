/*
 * Sends edits of an existing procurement order and turns an order's detail products into material
 * models. modifyProcurementOrder forwards its arguments to the API and registers its Disposable
 * through addDisposable from BaseProcurementViewModel. addMaterialExtraField runs the inherited
 * getExtraField call first and converts the products through productionList only in its success
 * callback, so the models are handed over after that call succeeds.
 */
package com.minovia.orderprocurement.procurement.viewmodel

import com.minovia.nccomponents.materials.model.MaterialProductUnit
import com.minovia.nccomponents.materials.model.MaterialPurchaseEquivalent
import com.minovia.orderprocurement.api.procurementApiService
import com.minovia.orderprocurement.procurement.model.DetailExtendedFieldModel
import com.minovia.orderprocurement.procurement.model.ProcurementDetailProductModel
import com.minovia.orderprocurement.procurement.model.ProcurementMaterialModel
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.Disposable

class ModifyProcurementViewModel : BaseProcurementViewModel() {

    /**
     * Each argument is forwarded by name, with customerAddressId sent as addressId;
     * hasSpecialPrice is 0 when the caller omits it. The response body is ignored, and on failure
     * only the message is passed on.
     */
    fun modifyProcurementOrder(
            customerId: Long?,
            customerAddressId: Long?,
            deadLine: String?,
            hasMoreDeadLine: Int?,
            payConditionId: Long?,
            extraPrice: String?,
            products: String?,
            extendedFieldedList: String?,
            procurementOrderId: Long?,
            approvalProcessId: Long?,
            exchange_rate: String?,
            specialPrice: String?,
            hasSpecialPrice: Int = 0,
            onSuccess: () -> Unit,
            onFailed: (String) -> Unit
    ) {
        procurementApiService().modifyProcurementOrder(
                customerId = customerId,
                addressId = customerAddressId,
                deadLine = deadLine,
                hasMoreDeadLine = hasMoreDeadLine,
                payConditionId = payConditionId,
                extraPrice = extraPrice,
                products = products,
                extendedFieldedList = extendedFieldedList,
                procurementOrderId = procurementOrderId,
                approvalProcessId = approvalProcessId,
                exchange_rate = exchange_rate,
                specialPrice = specialPrice,
                hasSpecialPrice = hasSpecialPrice
        ).compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any?>() {
                    override fun onSuccess(data: Any?) {
                        onSuccess()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        onFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }

    /**
     * If getExtraField fails, the products are never converted and the caller receives only its
     * failure message.
     */
    fun addMaterialExtraField(products: List<ProcurementDetailProductModel>?, onSuccess: (ArrayList<ProcurementMaterialModel>) -> Unit, onFailed: (String) -> Unit) {
        getExtraField(2, {
            onSuccess(productionList(products))
        }, {
            onFailed(it)
        })
    }

    /**
     * Returns one model per product in input order; a null or empty list yields an empty list.
     */
    private fun productionList(products: List<ProcurementDetailProductModel>?): ArrayList<ProcurementMaterialModel> {
        val list = ArrayList<ProcurementMaterialModel>()
        products?.forEach {
            // A new list is filled, so each model holds its own list object rather than the
            // product's; a null or empty extendedFields leaves it empty.
            val extendedFieldList = ArrayList<DetailExtendedFieldModel>()
            if (!it.extendedFields.isNullOrEmpty()) {
                extendedFieldList.addAll(it.extendedFields!!)
            }
            // When purchaseUnit is null every field here becomes null, and the unit below gets a
            // null base unit id as well.
            val purchaseEquivalent = MaterialPurchaseEquivalent(
                    it.purchaseUnit?.base_to_purchase_quantity,
                    it.purchaseUnit?.base_unit_id,
                    it.purchaseUnit?.purchase_to_base_quantity,
                    it.purchaseUnit?.purchase_unit_id,
                    it.purchaseUnit?.purchase_unit_name
            )
            // base_unit_id from purchaseUnit is used both as this unit's first argument and inside
            // the equivalent.
            val purchaseUnit = MaterialProductUnit(
                    it.purchaseUnit?.base_unit_id,
                    it.inventoryUnit,
                    null,
                    purchaseEquivalent
            )
            // The arguments are positional, so their order must match the ProcurementMaterialModel
            // constructor; the null and false values are the same for every product rather than
            // copied from it.
            list.add(
                    ProcurementMaterialModel(
                            it.quantity,
                            it.deadLine,
                            extendedFieldList,
                            it.totalTaxPrice,
                            null,
                            it.inventoryQuantity,
                            it.baseCurrencyTaxTotalPrice,
                            false,
                            it.productId,
                            it.rootItemId,
                            it.productName,
                            it.unit,
                            it.type,
                            null,
                            it.code,
                            it.imageUrl,
                            it.comment,
                            it.attributes,
                            it.price,
                            it.taxRate,
                            purchaseUnit,
                            it.defaultWarehouse,
                            it.applyReceiveQuantity
                    )
            )
        }
        return list
    }


}
