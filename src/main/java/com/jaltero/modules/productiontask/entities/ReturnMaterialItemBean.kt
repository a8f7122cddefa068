package com.jaltero.modules.productiontask.entities

data class ReturnMaterialItemBean(
    //0 仓库
    //1材料名称
    //2材料列表
    val type: Int,
    var isSelected: Boolean = false,
    val id: Long?,
    val name: String?,
    val material: Material?,
    var showLine:Boolean = true,//是否显示line
    var materialType: Int = 0,//0 加工材料 1 加工安排
    var isOverRange:Boolean = false,//是否超出范围
    var quantity:Double = 0.0,//库存
    var warehouseId: Long?,
    var warehouseName: String?)
