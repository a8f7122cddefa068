/*
 * Immutable category record with parent, tenant and deleted flag.
 */
package com.jaltero.procedure.module.entities

data class Category(
        val id: String,
        val name: String,
        val parentId: String,
        val tenantId: String,
        val deleted: Boolean
)
