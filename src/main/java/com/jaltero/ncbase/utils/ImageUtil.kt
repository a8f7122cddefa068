package com.jaltero.ncbase.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers for thumbnails: scaling a picture down on load, and saving one as JPEG.
 */
object ImageUtil {
    /**
     * Decodes the picture at path, sampled down by powers of two until it fits width x height;
     * null when the file is missing or holds no picture.
     */
    fun scaleBitmap(path: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Writes the bitmap as JPEG into file, creating its folder first.
     */
    fun saveBitmap(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * Writes the bitmap as JPEG named name into the folder dir (a path ending in a separator).
     */
    fun saveBitmap(bitmap: Bitmap, name: String, dir: String) {
        saveBitmap(bitmap, File(dir, name))
    }
}
