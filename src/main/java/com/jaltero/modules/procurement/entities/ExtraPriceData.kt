/*
 * Pairs an extra charge's name with its price, both kept as text.
 */
package com.jaltero.modules.procurement.entities

data class ExtraPriceData(
    var name: String = "",
    var price: String = ""
)
