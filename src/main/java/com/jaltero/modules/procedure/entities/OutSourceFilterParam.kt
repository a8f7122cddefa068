/*
 * Carries optional integer values, one for each listed state plus a general filter; every field
 * defaults to null, so a caller sets only the ones it needs.
 */
package com.jaltero.modules.procedure.entities

data class OutSourceFilterParam(
        var wait_audit: Int? = null,   // 待审核
        var not_start: Int? = null,    // 未开始
        var out_state: Int? = null,   // 外协开始
        var in_state: Int? = null,    //外协完成
        var finished: Int? = null,    // 已完成
        var invalid: Int? = null,     // 作废
        var filter: Int? = null,
        var wait_finish: Int? = null   // 待完工
)
