/*
 * Holds three nullable system settings: a mutable list of integer authorities and two integer
 * values.
 */
package com.jaltero.bean

data class NewSystemConfig(
        val authorities: MutableList<Int>?,
        val inputCustomerRequestDeadLine: Int?,
        val allowModifyPromiseDeadLine: Int?
)
