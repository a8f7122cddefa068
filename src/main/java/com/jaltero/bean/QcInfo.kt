/*
 * Pairs a QcStandard with a QcNewPlan; either may be null.
 */
package com.jaltero.bean

data class QcInfo(
        var qcStandard: QcStandard?,
        var qcPlan: QcNewPlan?
)
