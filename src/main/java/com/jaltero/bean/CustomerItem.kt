package com.jaltero.bean

/**
 * An enterprise (customer or supplier) as listed for picking and filtering.
 */
data class CustomerItem(
        var id: Long? = null,
        var name: String? = null
)
