/*
 * Adds nullable attribute, type and category lists to a ResultData whose payload is a nullable
 * MaterialItemModel list.
 */
package com.jaltero.bean

import com.minovia.nccomponents.model.CPIdNameModel
import com.jaltero.ncbase.network.ResultData

class MaterialModel(
        val attributes: List<MaterialAttributesMapModel>?,
        val types: List<CPIdNameModel>?,
        val categories: List<CPIdNameModel>?
) : ResultData<List<MaterialItemModel>?>()
