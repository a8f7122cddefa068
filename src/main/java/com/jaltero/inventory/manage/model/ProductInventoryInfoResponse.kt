/*
 * Wraps a list of ProductInventoryInfo as the ResultData payload, plus attribute, category and
 * type lists that outside code can read but not assign.
 */
package com.jaltero.inventory.manage.model

import com.google.gson.annotations.SerializedName
import com.jaltero.ncbase.network.ResultData

class ProductInventoryInfoResponse : ResultData<List<ProductInventoryInfo>>() {

    var attributes: List<MaterialAttributeModel>? = null
        private set

    var categories: List<CategoryInfo>? = null
        private set

    @SerializedName("types")
    var materialTypes: List<MaterialTypeInfo>? = null
        private set
}
