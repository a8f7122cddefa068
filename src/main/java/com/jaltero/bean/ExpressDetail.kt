package com.jaltero.bean

/**
 * The carrier's tracking of a shipment (/api/expressDetail): its steps, latest first.
 */
class ExpressDetail {
    var data: List<Trace>? = null

    class Trace {
        var time: String? = null
        var context: String? = null
    }
}
