/*
 * Adds operation material text and an expanded flag, which defaults to true, to BaseMaterialInfo.
 */
package com.jaltero.procedure.module.entities

class OpMaterialInfo : BaseMaterialInfo() {

    /** 工序物料信息文本 */
    var opMaterialText: String = ""

    /** 物料信息是否展开 */
    var expansion: Boolean = true
}
