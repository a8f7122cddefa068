/*
 * Extends ResultData typed to a list of item models, adding optional attribute, type and category
 * lists.
 */
package com.minovia.nccomponents.materials.model

import com.minovia.nccomponents.model.CPIdNameModel
import com.jaltero.ncbase.network.ResultData

class MaterialModel(val attributes:List<MaterialAttributesModel>?,val types:List<CPIdNameModel>?,val categories:List<CPIdNameModel>?)
    :ResultData<List<MaterialItemModel>>()
