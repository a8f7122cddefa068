/*
 * Helpers for finding external storage and its "nucore" cache folder, tinting an image and hiding
 * the soft keyboard. Storage paths are read afresh from Environment on each access, and the cache
 * folder is created on demand.
 */
package com.jaltero.procedure.utils

import android.content.Context
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import java.io.File

/**
 * Appended directly to the storage root, so the cache path has the form "<root>/nucore/" with a
 * trailing slash.
 */
private val CAHE_DIR = "/nucore/"

/**
 * 获得sd卡路径
 */
val sDCard: String?
    get() {
        var path: String? = null
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, such as read-only,
        // gives null.
        if (Environment.getExternalStorageState() == "mounted") {
            path = Environment.getExternalStorageDirectory().absolutePath
            return path
        }
        return path
    }

/**
 * 创建缓存文件夹, 根目录: /sdcard/nucore
 */
fun createAppCache() {
    val sdcard = sDCard
    if (null != sdcard) {
        val dir = File(sdcard + CAHE_DIR)
        // Nothing is created when storage is not mounted.
        if (!dir.exists()) dir.mkdirs()
    }
}

/**
 * set image view color for the same icon
 */
fun setImageViewTint(context: Context, imageView: ImageView, resource: Int, colorRes: Int) {
    imageView.setImageResource(resource)
    imageView.setColorFilter(ContextCompat.getColor(context, colorRes))
}

fun hideKeyboard(context: Context, view: View) {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0 sets no hide conditions; the view only supplies the window token, so any attached
    // view in that window works.
    inputMethodManager.hideSoftInputFromWindow(view.windowToken,0)
}

/**
 * 获得cache的文件夹路径
 */
val cacheDir: String
    get() {
        // Requires mounted storage, because sdcardDir is null otherwise and the !! throws
        // NullPointerException; unlike createAppCache, every read also creates the folder.
        val path = sdcardDir!! + CAHE_DIR
        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()
        return path
    }
/**
 * 获得sd卡 根目录
 */
val sdcardDir: String?
    get() {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory()!!.absolutePath
        } else null
    }
