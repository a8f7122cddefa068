/*
 * Process-wide singleton holding a single JSON string.
 */
package com.jaltero.procedure.module.entities

object MaterialJson {

    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException.
     */
    lateinit var materialJson : String

}
