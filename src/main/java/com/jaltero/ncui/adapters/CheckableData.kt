/*
 * Wraps a value with mutable selected, visible and enabled flags for a list row.
 */
package com.jaltero.ncui.adapters

data class CheckableData<T>(var selected: Boolean,
                            val backend: T,
                            var visible: Boolean = true,
                            var enabled: Boolean = true)
