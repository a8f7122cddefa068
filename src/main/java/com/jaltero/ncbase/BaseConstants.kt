/*
 * Cache directory paths, each nested under the /nucore root defined last.
 */
package com.jaltero.ncbase

const val CACHE_IMAGES = "/nucore/pictures"
const val CACHE_FILES = "/nucore/files"
const val CACHE_TMP = "/nucore/tmp"
const val CACHE_ROOT = "/nucore"
