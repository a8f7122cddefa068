/*
 * An immutable event holding a code, a message and a url, each with a default.
 */
package com.jaltero.ncbase.auth

class AuthEvent(val code: Int = 0, val msg: String = "", val url: String = "")
