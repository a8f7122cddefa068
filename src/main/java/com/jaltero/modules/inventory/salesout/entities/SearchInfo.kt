/*
 * Groups SearchItem lists by category, so one value carries customers, order numbers, batch
 * numbers and items together.
 */
package com.jaltero.modules.inventory.salesout.entities

data class SearchInfo(val customers: List<SearchItem>,
                      val orderNumbers: List<SearchItem>,
                      val batchNumbers: List<SearchItem>,
                      val items: List<SearchItem>)
