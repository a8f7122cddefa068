package com.jaltero.modules.productiontask.entities

data class ReturnMaterialItemBean(
    //0 仓库
    //1材料名称
    //2材料列表
    val type: Int,
    var isSelected: Boolean = false,
    val id: Long? = null,
    val name: String? = null,
    val material: Material? = null,
    var showLine:Boolean = true,//是否显示line
    var materialType: Int = 0,//0 加工材料 1 加工安排
    var isOverRange:Boolean = false,//是否超出范围
    var quantity:Double = 0.0,//库存
    var warehouseId: Long? = null,
    var warehouseName: String? = null,
    // The return list's rows: the procedure they come from, 0 by order / 1 allocated, and the
    // procedure's default warehouse.
    val procedureId: Long? = null,
    val procedureName: String? = null,
    val seq: Int? = null,
    val defWarehouseId: Long? = null,
    val defWarehouseName: String? = null,
    var isLastItem: Boolean = false,
    // The most that may be consumed of a material row.
    var max: Double = 0.0)
