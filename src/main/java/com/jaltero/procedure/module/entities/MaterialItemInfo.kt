package com.jaltero.procedure.module.entities

class MaterialItemInfo : BaseMaterialInfo() {
    var allocate: Allocate? = null // 领料

    var byOrder: ByOrder? = null // 退料
    var mainOwmOp = false // 控制 owm 切换

    var isExpand = true
    var unit = "单位" // 单位
    /**
     * The default 1.0 means the unit and the base unit are equal.
     */
    var unitToBaseRatio = 1.0 // 原始单位与基本单位的比例
}
