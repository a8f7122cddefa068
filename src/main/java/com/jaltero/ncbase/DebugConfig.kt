package com.jaltero.ncbase

/**
 * Debugging
 */
var IS_DEBUG = false
