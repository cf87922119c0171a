package com.calvero.common.utils

import android.content.Context
import java.io.File

/**
 * Sub folders of the app's cache folder, made when absent.
 */
object CacheDirUtils {

    @JvmStatic
    fun getCacheDir(context: Context, dirName: String): File? {
        val dir = File(context.cacheDir, dirName)
        return if (dir.exists() || dir.mkdirs()) dir else null
    }

    @JvmStatic
    fun getSubDir(context: Context, dirName: String): File? = getCacheDir(context, dirName)
}
