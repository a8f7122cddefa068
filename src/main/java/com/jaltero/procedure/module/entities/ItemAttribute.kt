/*
 * An empty class; instances compare only by identity.
 */
package com.jaltero.procedure.module.entities

class ItemAttribute {
}
