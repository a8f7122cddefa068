package com.jaltero.ncbase.extensions

import android.view.View
import com.jaltero.ncbase.systemconfig.SystemConfigHelper

/**
 * Shows a product image view only where the system configuration turns product images on.
 */
fun View.setVisibilityFollowConfig() {
    visibility = if (SystemConfigHelper.showImageUrl) View.VISIBLE else View.GONE
}
