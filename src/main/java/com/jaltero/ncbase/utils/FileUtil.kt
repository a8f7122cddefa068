/*
 * Helpers for picking, typing, opening and caching files. selectLocalFile starts the system
 * picker, and the Uri returned to onActivityResult can be passed to ncParseSelectLocalFileUri.
 * That function turns file and content Uris into a File, or into an opened stream plus its size.
 * ncOpenFile maps an extension through ncGetMimeTypeOfExtension and hands the Uri to a viewer app,
 * wrapping file Uris with a FileProvider on Android N and later. Cached and temporary files live
 * under nucore/files and nucore/tmp.
 */
package com.jaltero.ncbase.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.OpenableColumns
import android.support.v4.content.FileProvider
import android.widget.Toast
import java.io.File
import java.io.InputStream
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Fallback for unknown extensions, and the picker filter that lets any file type be chosen.
 */
const val MIME_TYPE_ALL = "*/*"
const val MIME_TYPE_AUDIO = "audio/*"
const val MIME_TYPE_VIDEO = "video/*"
const val MIME_TYPE_PNG = "image/png"
const val MIME_TYPE_JPEG = "image/jpeg"
const val MIME_TYPE_DOC = "application/msword"
const val MIME_TYPE_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
const val MIME_TYPE_XLS = "application/vnd.ms-excel"
const val MIME_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
const val MIME_TYPE_PPT = "application/vnd.ms-powerpoint"
const val MIME_TYPE_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
const val MIME_TYPE_PDF = "application/pdf"
const val MIME_TYPE_CHM = "application/x-chm"
const val MIME_TYPE_TXT = "text/plain"
const val MIME_TYPE_HTML = "text/html"

/**
 * The result arrives in this activity's onActivityResult with the same request code.
 * CATEGORY_OPENABLE limits choices to content that can be opened as a stream.
 */
fun Activity.selectLocalFile(requestCode: Int) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = MIME_TYPE_ALL
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    startActivityForResult(intent, requestCode)
}

/**
 * Both this extension and the top-level function below would compile to a static
 * ncGetMimeTypeOfExtension(String), so the JVM name must differ.
 */
@JvmName("ncGetMimeTypeOfExtensionOf")
fun String.ncGetMimeTypeOfExtension(): String = ncGetMimeTypeOfExtension(this)

fun ncGetMimeTypeOfExtension(extension: String): String {
    return when (extension) {
        "m4a", "mp3", "mid", "xmf", "ogg", "wav", "aac", "amr" -> MIME_TYPE_AUDIO
        "3gp", "mp4", "avi", "mov" -> MIME_TYPE_VIDEO
        "jpg" -> MIME_TYPE_JPEG
        "png" -> MIME_TYPE_PNG
        "doc", "dot" -> MIME_TYPE_DOC
        "docx" -> MIME_TYPE_DOCX
        "xls", "xla", "xlt" -> MIME_TYPE_XLS
        "xlsx" -> MIME_TYPE_XLSX
        "ppt", "ppa", "pps", "pot" -> MIME_TYPE_PPT
        "pptx" -> MIME_TYPE_PPTX
        "pdf" -> MIME_TYPE_PDF
        "chm" -> MIME_TYPE_CHM
        "txt" -> MIME_TYPE_TXT
        "html", "htm" -> MIME_TYPE_HTML
        else -> MIME_TYPE_ALL
    }
}

/**
 * 获取扩展
 */
fun ncGetExtension(name: String): String {
    // Takes the text after the last dot: "a.tar.gz" gives "gz", while "README" and "name." both
    // give an empty string.
    val lastDot = name.lastIndexOf(".")
    return if (lastDot >= 0) name.substring(lastDot + 1) else ""
}

/**
 * The extension Context.ncOpenFile(Uri?) also compiles to a static ncOpenFile(Context, Uri), so
 * this wrapper needs its own JVM name.
 */
@JvmName("ncOpenFileWith")
fun ncOpenFile(context: Context, uri: Uri?) = context.ncOpenFile(uri)

fun Context.ncOpenFile(uri: Uri?) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtra("oneshot", 0)
    intent.putExtra("configchange", 0)

    var intentUri: Uri? = uri
    var ext = if (uri?.lastPathSegment?.isNotBlank() == true) {
        val pathSeg = uri.lastPathSegment!!
        val lastDot = pathSeg.lastIndexOf(".")
        if (lastDot != -1) pathSeg.substring(lastDot + 1) else ""
    } else ""

    if (uri?.scheme == "file") {
        val file = File(uri.path)
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val applicationInfo = packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val authority = "${applicationInfo.metaData.getString("FILE_PROVIDER")}.CacheFileProvider"
                intentUri = FileProvider.getUriForFile(this, authority, file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The file's own name overrides the extension taken from the path segment.
            ext = file.extension
        } else {
            Toast.makeText(this, "打开失败：文件不存在或已删除", Toast.LENGTH_SHORT).show()
            return
        }
    }

    intent.setDataAndType(intentUri, ncGetMimeTypeOfExtension(ext))
    // If no installed app handles the type, a toast is shown instead of letting the exception
    // crash the app.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, "打开失败：没有可打开此文件的应用", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Matches on the name without extension, so "report" finds report.pdf. listFiles gives no fixed
 * order, so when several files share a base name, which one is returned is not fixed. Returns null
 * if there is no storage root, no directory or no match.
 */
fun ncFileFromCache(name: String): File? {
    val root = sdRoot()
    if (root != null) {
        val results = File(root, "/nucore/files").listFiles()?.filter {
            it.nameWithoutExtension == name
        }

        if (results != null && results.isNotEmpty()) {
            return results[0]
        }
    }

    return null
}

@JvmName("ncSaveThumbnailBitmapOf")
fun Bitmap.ncSaveThumbnailBitmap(): String = ncSaveThumbnailBitmap(this)

/**
 * Returns the saved file's absolute path, or an empty string when sdRoot gives null, so callers
 * must check for that case.
 */
fun ncSaveThumbnailBitmap(bmp: Bitmap): String {
    // Names carry the save time plus a random suffix, so each thumbnail gets its own file name.
    val filename = "ncthumbnail_${SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(System.currentTimeMillis()))}_${UUID.randomUUID()}.jpg"
    val root = sdRoot()
    if (root != null) {
        val fullPath = root.absolutePath + "/nucore/tmp"
        val thumbnailFile = File(fullPath, filename)
        ImageUtil.saveBitmap(bmp, thumbnailFile)
        return thumbnailFile.absolutePath
    }

    return ""
}

/**
 * The callback runs once, with either a File (file scheme), an open stream with its size (content
 * scheme), or nulls and -1 for failure or any other scheme. The callback owns the stream and must
 * close it.
 */
fun ncParseSelectLocalFileUri(
        uri: Uri?,
        resolver: ContentResolver,
        callback: (file: File?, openedInputStream: InputStream?, contentLength: Long) -> Unit
) {
    if (uri?.scheme == "file") {
        // File(URI) needs an absolute file URI without query or fragment; otherwise it throws
        // here, outside any catch.
        val file = File(URI(uri.toString()))
        callback(file, null, file.length())
    } else if (uri?.scheme == "content") {
        // Stays 0 when the cursor is null or empty, or has no SIZE column, so a zero size can mean
        // unknown.
        var fileSize = 0L
        // Querying and opening share one try. Any failure is reported once as -1, and the function
        // returns before the success callback.
        val ins = try {
            val cursor = resolver.query(uri, null, null, null, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    val idx = it.getColumnIndex(OpenableColumns.SIZE)
                    if (idx != -1) {
                        fileSize = it.getLong(idx)
                    }
                }
                it.close()
            }
            resolver.openInputStream(uri)
        } catch (e: Exception) {
            logError("File", e.toString())
            callback(null, null, -1L)
            return
        }
        // The stream is closed here only if the callback throws; the error is then rethrown
        // unchanged.
        try {
            callback(null, ins, fileSize)
        } catch (e: Throwable) {
            ins?.close()
            throw e
        }
    } else {
        callback(null, null, -1L)
    }
}

/**
 * Uses the external storage root directly and creates nucore/tmp if needed. The mkdirs result is
 * not checked before the directory is returned.
 */
fun ncGetTmpFileCache(): File {
    val tmp = File(Environment.getExternalStorageDirectory(), "/nucore/tmp/")
    if (!tmp.exists()) {
        tmp.mkdirs()
    }
    return tmp
}
