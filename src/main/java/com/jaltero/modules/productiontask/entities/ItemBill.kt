package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.Tag

/**
 * This is not a data class, so equality is by reference. productions holds
 * com.jaltero.bean.Item, not this package's Item, and may be null.
 */
class ItemBill(
        val id: Long,
        val number: String,
        val create_time: String,
        val due_date: String,
        val startDate: String,
        val useDateHour:Int,
        val is_material_prepared:Int = 0,
        val is_processing:Int = 0,
        val progress:Double= 0.0 ,
        val state:Int = 0,
        var tags :List<Tag>?,
        val urgent :Int =0,
        val productions: List<com.jaltero.bean.Item>?
)
