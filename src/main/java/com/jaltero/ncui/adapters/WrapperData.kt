/*
 * Wraps a value with mutable selected, visible and expanded flags.
 */
package com.jaltero.ncui.adapters

data class WrapperData<T>(val backend:T,var select:Boolean = false,var visible:Boolean = true,var expand:Boolean = true)
