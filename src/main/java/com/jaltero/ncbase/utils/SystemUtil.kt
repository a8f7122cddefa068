/*
 * Provides standalone Android helpers: reading the app's version name, capping decimal places
 * typed into an EditText, building time-based ids, locating external storage, hex MD5 digests,
 * asking the media scanner to index files, and a one-shot vibration. The functions share no state.
 * editTextDecimalLimit keeps its watcher in the view's tag under the caller's key, so a later call
 * can replace it.
 */
package com.jaltero.ncbase.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

fun getAppVersionName(context: Context): String {
    // 获取packagemanager的实例
    val packageManager: PackageManager = context.packageManager
    // getPackageName()是当前应用的包名
    val packInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
    // packInfo comes from getPackageInfo for the app's own package, called with no flags.
    return packInfo.versionName
}

fun editTextDecimalLimit(editText: EditText, resId: Int, limit: Int) {
    // The watcher is stored under resId, so calling again with the same key swaps out the old
    // watcher instead of stacking a second one.
    val oldWatcher = editText.getTag(resId) as TextWatcher?
    if (oldWatcher != null) {
        editText.removeTextChangedListener(oldWatcher)
    }

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val temp = editText.text.toString()
            if (temp.isEmpty()) {
                return
            }
            val posDot = temp.indexOf(".")
            // If there is no dot, or the dot is the first character, the text is left alone.
            if (posDot <= 0) return
            // Example with limit 2: "3.14159" has its dot at index 1, leaving 7-1-1=5 digits after
            // it, so it becomes "3." plus "14", giving "3.14".
            if (temp.length - posDot - 1 > limit) {
                val last = temp.substring(posDot + 1)
                val correct = temp.substring(0, posDot + 1) + last.substring(0, limit)
                // setText fires afterTextChanged again, but the trimmed text is within the limit,
                // so the second pass changes nothing. setSelection then puts the cursor back at
                // the end.
                editText.setText(correct)
                editText.setSelection(editText.length())
            }
        }
    }
    editText.addTextChangedListener(textWatcher)
    editText.setTag(resId, textWatcher)
}

fun simpleUUID(): String {
    // The id is a month-to-millisecond timestamp followed by a signed random int, which can add a
    // minus sign; nothing checks for uniqueness.
    val curTime = SimpleDateFormat("MMddHHmmssSSS", Locale.CHINA).format(Date(System.currentTimeMillis()))
    val Random = Random().nextInt()
    return "$curTime$Random"
}

fun sdRoot(): File? {
    // Returns null unless external storage is mounted for reading and writing.
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        Environment.getExternalStorageDirectory()
    } else {
        null
    }
}

fun md5(value: String): String {
    val messageDigest = MessageDigest.getInstance("MD5")
    val result = messageDigest.digest(value.toByteArray())//计算摘要
    val sb = StringBuffer()
    for (b in result) {
        // Masking with 0xff turns the signed byte into 0..255. A single hex digit gets a leading
        // zero so every byte yields two characters; for example, 10 gives "0a".
        var num = b.toInt() and 0xff//与运算
        var str = Integer.toHexString(num)
        if (str.length == 1) {
            sb.append(0)
        }
        sb.append(str)
    }
    return sb.toString()
}

fun scanMedia(context: Context, fileList: List<File>) {
    val paths = mutableListOf<String>()
    val mimes = mutableListOf<String>()
    // Each file is announced by broadcast and also collected for one batched
    // MediaScannerConnection call, with paths and MIME types kept in the same order.
    fileList.forEach { file ->
        paths.add(file.absolutePath)
        mimes.add(file.extension.ncGetMimeTypeOfExtension())

        val uri = Uri.fromFile(file)
        val scanMedia = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(scanMedia)
    }
    // The completion callback does nothing.
    MediaScannerConnection.scanFile(context, paths.toTypedArray(), mimes.toTypedArray()) { s, uri ->  }
}

fun scanImageMedia(context: Context, fileList: List<File>) {
    val paths = mutableListOf<String>()
    val mimes = mutableListOf<String>()
    fileList.forEach { file ->
        paths.add(file.absolutePath)
        // Files with no extension are given the image wildcard type.
        if (file.extension.isNotEmpty()) {
            mimes.add(file.extension.ncGetMimeTypeOfExtension())
        } else {
            mimes.add("image/*")
        }

        val uri = Uri.fromFile(file)
        val scanMedia = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(scanMedia)
    }
    MediaScannerConnection.scanFile(context, paths.toTypedArray(), mimes.toTypedArray()) { s, uri ->  }
}

fun vibrate(context: Context, time: Long) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    vibrator?.let {
        // Does nothing when the vibrator service is missing or the device has no vibrator.
        if (it.hasVibrator()) {
            if (Build.VERSION.SDK_INT < 26) {
                it.vibrate(800)
            } else {
                it.vibrate(VibrationEffect.createOneShot(time, 200))
            }
        }
    }
}
