/*
 * Carries the state of one selected item between screens as a Parcelable. It covers inbound fields
 * (qualified and unqualified quantities, warehouses and locations), outbound fields (order, type,
 * combined batch) and code-processing fields (supplier, confirm flag, batch id). The secondary
 * constructor rebuilds an instance from a Parcel by reading fields in exactly the order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework. Warehouses and
 * location lists are private and are reached through getter/setter pairs whose setters take only
 * non-null values.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.bean.Item
import com.jaltero.inventory.manage.model.StockBatchItem
import com.jaltero.bean.Warehouse
import com.jaltero.bean.WarehouseLocation

/**
 * 选择物品后界面
 */
class SelectItem() : Parcelable {
    // 物料Id
    var id: Long? = null
    // 入库时选择的物料
    var item: Item? = null
    var quantity: Double? = null

    /* 入库 */
    // 良品数量
    var qualifiedNum: Double? = null
    // 不良品数量
    var unqualifiedNum: Double? = null
    // 良品仓库
    private var qualified_warehouse: Warehouse? = null
    // 不良品仓库
    private var unqualified_warehouse: Warehouse? = null

    // 良品入库库位
    private var qualifiedWarehouseLocations: List<WarehouseLocation>? = null
    // 不良品入库库位
    private var unqualifiedWarehouseLocations: List<WarehouseLocation>? = null

    /* 出库 */
    // 出库的订单
    var order_id: Long? = null
    // 工单或采购单标题
    var orderTitle: String? = null
    // 出库类型
    var type = 0
    // 出库的物品组合批次
    var batchItem: StockBatchItem? = null

    /* 编码处理 */
    //  供应商
    var supplier_name: String = ""
    // 需要进行扫码确认 0(不需要) 1(需要)
    var needConfirm: Int = 0
    // 编码处理时使用的批次编码
    var batch_id: Long? = null

    // 读取可为空，写入只接受非空值
    fun getQualifiedWarehouseLocations(): List<WarehouseLocation>? {
        return qualifiedWarehouseLocations
    }

    /**
     * The setter takes a non-null list, so these accessors, like the warehouse ones below, can
     * replace a value but never clear it back to null; only a new or unparcelled instance holds
     * null.
     */
    fun setQualifiedWarehouseLocations(qualifiedWarehouseLocations: List<WarehouseLocation>) {
        this.qualifiedWarehouseLocations = qualifiedWarehouseLocations
    }

    fun getUnqualifiedWarehouseLocations(): List<WarehouseLocation>? {
        return unqualifiedWarehouseLocations
    }

    fun setUnqualifiedWarehouseLocations(unqualifiedWarehouseLocations: List<WarehouseLocation>) {
        this.unqualifiedWarehouseLocations = unqualifiedWarehouseLocations
    }

    fun getQualified_warehouse(): Warehouse? {
        return qualified_warehouse
    }

    fun setQualified_warehouse(qualified_warehouse: Warehouse) {
        this.qualified_warehouse = qualified_warehouse
    }

    fun getUnqualified_warehouse(): Warehouse? {
        return unqualified_warehouse
    }

    fun setUnqualified_warehouse(unqualified_warehouse: Warehouse) {
        this.unqualified_warehouse = unqualified_warehouse
    }


    /**
     * Reads must follow writeToParcel field by field, because adding, removing or moving one
     * shifts every later read onto the wrong data. readValue keeps the written type tag, so a null
     * id or quantity comes back null through the as? cast.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        item = parcel.readParcelable(Item::class.java.classLoader)
        quantity = parcel.readValue(Double::class.java.classLoader) as? Double
        qualifiedNum = parcel.readValue(Double::class.java.classLoader) as? Double
        unqualifiedNum = parcel.readValue(Double::class.java.classLoader) as? Double
        qualified_warehouse = parcel.readParcelable(Warehouse::class.java.classLoader)
        unqualified_warehouse = parcel.readParcelable(Warehouse::class.java.classLoader)
        // createTypedArrayList returns null when writeTypedList was given null, so location lists
        // that were never set stay null after the round trip.
        qualifiedWarehouseLocations = parcel.createTypedArrayList(WarehouseLocation.CREATOR)
        unqualifiedWarehouseLocations = parcel.createTypedArrayList(WarehouseLocation.CREATOR)
        order_id = parcel.readValue(Long::class.java.classLoader) as? Long
        orderTitle = parcel.readString()
        type = parcel.readInt()
        batchItem = parcel.readParcelable(StockBatchItem::class.java.classLoader)
        // supplier_name is a non-null String when it is written, so a string is present here when
        // the data came from writeToParcel.
        supplier_name = parcel.readString()!!
        needConfirm = parcel.readInt()
        batch_id = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    /**
     * Nullable numbers go through writeValue rather than writeDouble or writeLong so that null
     * survives the round trip; type and needConfirm are plain ints and are always written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeParcelable(item, flags)
        parcel.writeValue(quantity)
        parcel.writeValue(qualifiedNum)
        parcel.writeValue(unqualifiedNum)
        parcel.writeParcelable(qualified_warehouse, flags)
        parcel.writeParcelable(unqualified_warehouse, flags)
        parcel.writeTypedList(qualifiedWarehouseLocations)
        parcel.writeTypedList(unqualifiedWarehouseLocations)
        parcel.writeValue(order_id)
        parcel.writeString(orderTitle)
        parcel.writeInt(type)
        parcel.writeParcelable(batchItem, flags)
        parcel.writeString(supplier_name)
        parcel.writeInt(needConfirm)
        parcel.writeValue(batch_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds the required Parcelable.Creator when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<SelectItem> {
        override fun createFromParcel(parcel: Parcel): SelectItem {
            return SelectItem(parcel)
        }

        override fun newArray(size: Int): Array<SelectItem?> {
            return arrayOfNulls(size)
        }
    }


}
