/*
 * Finds the external storage root and creates the app's cache folder under it if storage is
 * mounted.
 */
package com.jaltero.ncoutsourcing.utils

import android.os.Environment
import java.io.File

val CACHE_DIR="/nucore/"

/**
 * 获取sd卡路径
 */
fun getSDCard(): String? {
    var sdDir: File? = null
    // Any state other than MEDIA_MOUNTED returns null, and createAppCache then does nothing.
    val sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
    val sdDirPath:String
    if (sdCardExist) {
        sdDir = Environment.getExternalStorageDirectory()//获取跟目录
        sdDirPath= sdDir!!.absolutePath
    }else{
        return null
    }

    return sdDirPath
}

/**
 * 创建应用缓存目录
 */
fun createAppCache(){
   val nulcores= getSDCard()
    if(nulcores!=null){
        val file=File(nulcores+ CACHE_DIR)
        if(!file.exists()){
            // mkdirs also creates any missing parent folders.
            file.mkdirs()
        }
    }
}
