/*
 * Pairs a display name and a typed value with selection and cancel flags.
 */
package com.jaltero.procedure.module.entities

data class CanSelectIndexBean<T>(
        var isSelected: Boolean = false,
        var canCancel: Boolean =true,
        var name: String,
        var value: T
)
