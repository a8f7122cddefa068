package com.minovia.orderprocurement.comm.model

import com.jaltero.ncbase.service.model.IdNameModel

/**
 * An area of /api/area: asked with no id it is the root, with an id the area of that id; children
 * are the areas one level below (countries, provinces, cities, districts).
 */
data class AreaModel(
        val id: Long? = null,
        val name: String? = null,
        val children: List<IdNameModel>? = null
)
