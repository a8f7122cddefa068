/*
 * Request fields for one material and warehouse; procedureId defaults to 0 when omitted.
 */
package com.jaltero.modules.procedure.entities

import java.math.BigDecimal

data class GetMaterialParams(var itemId: String?, var quantity: BigDecimal?,var materialType: Int?,var warehouseId: Long?, var procedureId: Long? = 0)
