/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.jaltero.ncbase.service

import android.support.v4.content.FileProvider

class NCCacheFileProvider() : FileProvider() {
}
