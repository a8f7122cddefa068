/*
 * Pairs a spec ID and its name with the list of attribute values belonging to it.
 */
package com.jaltero.inventory.manage.model

data class MaterialAttributeModel(
  val specId: Long?,
  val name: String?,
  val attributes: List<String>?
)
