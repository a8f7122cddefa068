package com.jaltero.inventory.manage.model

/**
 * Every field has a default, so an empty instance is valid and pojo may stay null.
 */
class WarehouseModel(
    var pojo:Warehouse?=null, // warehouse data
    var isChecked:Boolean=false, //whether this warehouse is checked.
    var selectedLocation:WarehouseLocation?=null // the selected warehouse location.
) {
}
