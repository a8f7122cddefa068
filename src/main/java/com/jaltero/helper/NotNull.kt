package com.jaltero.helper

/**
 * Runs block with the value when there is one; a null value skips it.
 */
inline fun <T> T?.notNull(block: (T) -> Unit) {
    if (this != null) block(this)
}
