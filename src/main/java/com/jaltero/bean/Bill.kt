package com.jaltero.bean

/**
 * A production bill (production order): its header, state and tags, its drawings (images), and
 * the sale orders it is linked to. useDateHour is 1 when its plan is timed in hours;
 * is_material_prepared is 1 once material is prepared.
 */
data class Bill(
        var id: Long?,
        var number: String?,
        var state: Int?,
        var comments: String?,
        var createTime: String?,
        var startDate: String?,
        var dueDate: String?,
        var distributer: Staff?,
        var useDateHour: Int?,
        var is_material_prepared: Int?,
        var tags: List<Tag>?,
        var orders: List<Order>?,
        var images: List<AttachInfo>? = null
) {
    /**
     * A sale order linked to the bill.
     */
    data class Order(
            var id: Long,
            var number: String?
    )
}
