package com.jaltero.bean

/**
 * The update notice read from /app_android_update.json. No screen reads its fields yet.
 */
class ForceUpdate
