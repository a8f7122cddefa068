/*
 * Launches the system camera or document picker from an Activity or support Fragment and hands the
 * outcome to a callback instead of onActivityResult. Each entry point builds an intent and starts
 * it through the RxActivityResult helper that matches the caller. The callback gets a File or Uri
 * only when the request code matches and the result is RESULT_OK, and gets null otherwise.
 */
package com.minovia.nccomponents

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.Fragment
import com.natewickstrom.rxactivityresult.RxActivityResult
import com.natewickstrom.rxactivityresult.support.v4.RxFragmentActivityResult
import com.jaltero.ncbase.utils.ncGetTmpFileCache
import com.jaltero.ncui.utils.showToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val TAKE_PICTURE_REQUEST = 101
const val SELECT_LOCAL_FILE_REQEUST = 102

/**
 * 拍照相关操作
 * context 可以是activity 或fragment
 */
fun takePicture(context: Any?, callback: (File?) -> Unit) {
    // Any other type, including null, is rejected up front, because both the Context lookup and
    // the result helper below need one of these two.
    if(!(context is Activity || context is Fragment)) {
        throw Exception("context must be Activity or Fragment")
    }

    var activity: Activity? = context as? Activity
    var fragment: Fragment? = context as? Fragment

    var context: Context? = null
    if(activity != null) {
        context = activity
    }
    if(fragment != null) {
        context = fragment.context
    }
    if(context == null) {
        throw Exception("No context instance found")
    }

    // 调用系统相机
    var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // A null from resolveActivity means no installed app handles image capture, so the user only
    // sees a toast and the callback is never called.
    if (intent.resolveActivity(context.packageManager) != null) {// 确认有应用可以处理拍照
        // The name is the current time to the second plus .jpg, a 14-digit stem, so two photos
        // taken within the same second map to the same file.
        val imageName = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                .format(Date(System.currentTimeMillis())) + ".jpg"
        val fileImagePath = File(ncGetTmpFileCache(), imageName)
        val cameraTempPhotoPath = fileImagePath.absolutePath

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val imageUri = Uri.fromFile(fileImagePath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        } else {
            val values = ContentValues(1)
            values.put(MediaStore.Images.Media.DATA, cameraTempPhotoPath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val imageUri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }

        if (activity != null) {
            RxActivityResult.getInstance(context).from(activity).startActivityForResult(intent, TAKE_PICTURE_REQUEST).subscribe {
                // The closure captures fileImagePath, so the callback gets the path chosen before
                // launch; the camera's result intent itself is not read.
                if (it.requestCode == TAKE_PICTURE_REQUEST && it.resultCode == RESULT_OK) {
                    callback(fileImagePath)
                } else {
                    callback(null)
                }
            }
        } else if (fragment != null) {
            RxFragmentActivityResult.getInstance(context).from(fragment).startActivityForResult(intent, TAKE_PICTURE_REQUEST).subscribe {
                if (it.requestCode == TAKE_PICTURE_REQUEST && it.resultCode == RESULT_OK) {
                    callback(fileImagePath)
                } else {
                    callback(null)
                }
            }
        }
    } else {
        context.showToast("设备相机不可用")
    }

}

/**
 * This passes the receiver straight through, so calling it on a Context that is not an Activity,
 * such as an application context, throws.
 */
fun Context.takePicture(callback: (File?) -> Unit) = takePicture(this, callback)

/**
 * 工具方法，选取本地文件
 */

@JvmName("selectLocalFileOf")
fun Activity.selectLocalFileWithActivity(callback: (Uri?) -> Unit) = selectLocalFileWithActivity(this, callback)

@JvmName("selectLocalFileOf")
fun Fragment.selectLocalFileWithFragment(callback: (Uri?) -> Unit) = selectLocalFileWithFragment(this, callback)


fun selectLocalFileWithActivity(activity: Activity, callback: (Uri?) -> Unit) {
    var intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.setType("*/*")
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    RxActivityResult.getInstance(activity).from(activity).startActivityForResult(intent, SELECT_LOCAL_FILE_REQEUST).subscribe {
        if(it.requestCode == SELECT_LOCAL_FILE_REQEUST && it.resultCode == RESULT_OK) {
            // The chosen item arrives as the result intent's data Uri; a missing intent or Uri
            // yields null, just as a cancel does.
            callback(it.data?.data)
        } else {
            callback(null)
        }
    }
}

fun selectLocalFileWithFragment(fragment: Fragment, callback: (Uri?) -> Unit) {
    var intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.setType("*/*")
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    RxFragmentActivityResult.getInstance(fragment.context).from(fragment).startActivityForResult(intent, SELECT_LOCAL_FILE_REQEUST).subscribe {
        if(it.requestCode == SELECT_LOCAL_FILE_REQEUST && it.resultCode == RESULT_OK) {
            callback(it.data?.data)
        } else {
            callback(null)
        }
    }
}
