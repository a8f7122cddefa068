/*
 * Groups ByOrder lines under one heading with a total quantity, expand state and select-all flag.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

class ByOrderGroupInfo : BaseMaterialInfo() {
    var groupText = "按单料"
    var amountQty: BigDecimal = BigDecimal.ZERO
    var isExpand = true
    var subByorder = ArrayList<ByOrder>()
    var allSelect = false
}
