/*
 * Open base class that gives subclasses a selection flag, which starts as selected.
 */
package com.jaltero.procedure.module.entities

open class CanSelectedBaseBean {
    var isSelected:Boolean = true
}
