/*
 * Pairs an error message with a work order number, product name and product code.
 */
package com.jaltero.procedure.module.entities

data class BatchWorkResponseBean(val errMsg: String,
                                 val workOrderNumber: String,
                                 val productName: String,
                                 val productCode: String
)
