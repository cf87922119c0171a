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

    /** The name the report code calls. */
    @JvmStatic
    fun getFileList(context: Context, dirName: String): List<File> = getFilesInDir(context, dirName)

    /** Writes text to a file (callers end their lines), appended or in place of what it held; null writes nothing. */
    @JvmStatic
    fun writeToFile(path: String, text: String?, append: Boolean) {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileWriter(file, append).use { it.write(text ?: "") }
    }

    /**
     * The game's own log files: the files of the folder the config's "LogSubPath" (e.g. "/LOGS")
     * names under the app's external files folder (its files folder when there is none); null
     * when that folder does not exist.
     */
    @JvmStatic
    fun listLogFiles(context: Context): List<File>? {
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(base, com.calvero.client.api.utils.PlatInfo.getValue("LogSubPath"))
        return dir.listFiles()?.filter { it.isFile }
    }

    /** The files whose names start with prefix (all of them for an empty prefix). */
    @JvmStatic
    fun filterFilesByPrefix(prefix: String, files: List<File>): List<File> =
        if (prefix.isEmpty()) files else files.filter { it.name.startsWith(prefix) }

    /** The files, newest first (by last modified time); null for null. */
    @JvmStatic
    fun sortByModifiedTime(files: List<File>?): List<File>? =
        files?.sortedByDescending { it.lastModified() }

    /** The files of a cache sub folder (e.g. the hotfix patches); null when there are none. */
    @JvmStatic
    fun listFiles(context: Context, dirName: String): List<File>? =
        CacheDirUtils.getSubDir(context, dirName)?.listFiles()?.filter { it.isFile }

    /** The size of a file in bytes, 0 when it does not exist. */
    @JvmStatic
    fun getFileSize(path: String): Long {
        val file = File(path)
        return if (file.exists()) file.length() else 0L
    }

    /** The whole text of a file (UTF-8), "" when it cannot be read. */
    @JvmStatic
    fun readFileText(file: File): String =
        try {
            file.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }

    /** Deletes one file; false when it was not deleted. */
    @JvmStatic
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return file.exists() && file.delete()
    }

    /** Deletes what a folder holds, sub folders included (the folder itself stays). */
    @JvmStatic
    fun deleteDir(dir: File?) {
        dir?.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                deleteDir(child)
            }
            child.delete()
        }
    }
}
