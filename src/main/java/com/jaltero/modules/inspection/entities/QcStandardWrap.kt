/*
 * Pairs a nullable QcStandard with a count that starts at 0.0; as a plain class, it compares by
 * identity.
 */
package com.jaltero.modules.inspection.entities

import com.jaltero.bean.QcStandard

class QcStandardWrap {
    var qcStandard: QcStandard? = null
    //检验标准对应的检验数量
    var qcCount: Double =0.0
}
