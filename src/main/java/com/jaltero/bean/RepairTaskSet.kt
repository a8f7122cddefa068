/*
 * Nullable data holder nesting RepairTaskItem entries and a NewMaterialItem under section ids and
 * an operator scope.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class RepairTaskSet(
        var productsPSectionId: Long?,

        var procedureSectionId: Long?,

        var shouldRepairAmt: BigDecimal?,

        var operatorScopeType: Int?,

        var operatorScopeIds: List<Long>?,

        var snWorkReport: Int?,

        var repairInfoOfJbks: List<RepairTaskItem>?,

        var item: NewMaterialItem?
)
