package com.calvero.common.cache

import android.content.Context
import com.calvero.common.utils.CacheDirUtils
import java.io.File
import java.io.FileWriter

/**
 * Files of the SDK's cache folders.
 */
object FileUtil {

    /** The files of a cache sub folder, or an empty list. */
    @JvmStatic
    fun getFilesInDir(context: Context, dirName: String): List<File> =
        CacheDirUtils.getCacheDir(context, dirName)?.listFiles()?.filter { it.isFile } ?: emptyList()

    /** Writes one line of text to a file, appended or in place of what it held. */
    @JvmStatic
    fun writeToFile(path: String, text: String, append: Boolean) {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileWriter(file, append).use { it.write(text + "\n") }
    }
}
