/*
 * Open base class whose type field defaults to -1 until it is set.
 */
package com.jaltero.procedure.module.entities

open class BaseMaterialInfo {
    var type: Int = -1
}
