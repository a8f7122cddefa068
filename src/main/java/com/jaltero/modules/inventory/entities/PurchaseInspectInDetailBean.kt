/*
 * Holds a nullable success flag and an optional inspection detail payload.
 */
package com.jaltero.modules.inventory.entities

data class PurchaseInspectInDetailBean(
        var ret: Boolean?,
        var data: InspectDetailBean?
)
