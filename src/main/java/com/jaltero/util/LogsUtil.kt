package com.jaltero.util

// Logging is disabled; these functions do nothing.
fun logInfo (tag: String, content: String) {
}

fun logDebug (tag: String, content: String) {
}

fun logError (tag: String, content: String) {
}

/**
 * The exception is dropped as well; callers pay only for evaluating the arguments.
 */
fun logError (tag: String, content: String, e: Exception) {
}
