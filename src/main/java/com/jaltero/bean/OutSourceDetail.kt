/*
 * Aggregates an outsourcing order with its materials, need_qc value, send records and previous
 * procedures. Every field is mutable and nullable.
 */
package com.jaltero.bean

import com.jaltero.ncoutsourcing.module.entities.OutSourceSendRecord

data class OutSourceDetail(
        var outsource_order: OutSourceOrder?,
        var outsource_order_materials: List<OutSourceMaterial>?,
        var need_qc: Int?,
        var send_records: List<OutSourceSendRecord>?,
        var previous: List<OutSourceProcedure>?
)
