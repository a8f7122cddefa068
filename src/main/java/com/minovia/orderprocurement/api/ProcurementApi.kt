/*
 * Supplies the ProcurementApiService client and the URL paths for procurement orders, goods
 * receipts, return records, item prices, addresses, extended fields and stock lookups. The client
 * follows the same debug and non-debug pattern as commApiService(). Annotations in
 * ProcurementApiService refer to the paths defined here.
 */
package com.minovia.orderprocurement.api

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

//采购
private var api: ProcurementApiService? = null
fun procurementApiService(): ProcurementApiService {
    // In debug builds a fresh proxy is created on every call and never stored, so the cached api
    // below stays null.
    if (IS_DEBUG)
        return networkRetrofit().create(ProcurementApiService::class.java)
    // Non-debug builds create the proxy once and return the same instance afterwards. The !!
    // relies on this assignment having run on the first call.
    if (api == null) api = networkRetrofit().create(ProcurementApiService::class.java)
    return api!!
}


//采购单列表
const val procurement_list = "/api/procurement/getProcurementOrders"
//采购单编号
const val procurement_order_number = "/api/procurement/number"
//创建采购单
const val create_procurement_order = "/api/procurement/createProcurementOrder"
//修改采购单
const val modify_procurementOrder = "/api/procurement/modifyProcurementOrder"
//采购单详情
const val procurement_detail = "/api/procurement/procurementOrderDetail"
//审批流程节点审核
const val procurement_process_audit = "/api/procurement/process/audit"
//采购单结束审批流
const val finish_procurement_audit = "/api/procurement/procurementOrderAuditFinish"
//删除采购单
const val delete_procurement = "/api/procurement/procurementOrderDelete"
//填写采购单备注
const val update_procurement_comment = "/api/procurement/updateProcurementOrderComment"
//更新采购单附件信息
const val update_procurement_attachment = "/api/procurement/updateProcurementOrderAttachFiles"
//废弃采购单
const val procurement_abandon = "/api/procurement/procurementOrderAbandon" //POST - 废弃采购单

//收货记录
const val procurement_receive_record = "/api/receive/receiveRecord/v1"
//入库（收货）
const val receive_inventory = "/api/receive/receiveInventory"
//废弃采购单收获
const val abandon_procurement_record = "/api/receive/abandonInventory" //POST - 废弃采购删除已收货信息
//已收货草稿删除
const val procurement_inventory_delete = "/api/receive/deleteInventory" //POST - 删除已收货信息

//补抵记录
const val procurement_return_record = "/api/procurement/returnRecords" //GET - 获取补抵记录
//补抵草稿删除
const val delete_return_record = "/api/pOrder/deleteReturnRecord" //GET 删除补抵记录
//废弃补抵记录
const val abandon_return_record = "/api/procurement/returnRecord" // PUT 废弃补抵记录
//获取商品信息
const val procurement_price = "/api/item/procurement/price/itemPrice" //POST -获取商品的历史采购价
/**
 * Path behind getProcurementProducts, which lists the products of one procurement order.
 */
const val procurement_product = "/api/procurement/product"
//判断是否供应商属性
const val products_details = "/api/item/itemsupplier/defaults" //GET 判断是否供应商属性
//地址接口
const val order_address = "/api/enterprises/address/data/data-auth"
//扩展字段
const val extra_field = "/api/user-center/system-config/extendedField" //GET - 获取扩展字段
//获取库存
const val material_inventory = "/api/inventory/item/inventory" //POST 获取当前库存以及需要的库存
//获取超库存状态
const val procurement_stock_material = "/api/inventory/overStockMateriel/fetchSimpleInfo"
