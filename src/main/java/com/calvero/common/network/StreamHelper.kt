package com.calvero.common.network

import com.calvero.common.utils.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Stream work for [NetworkClient]: multipart file parts, saving a download to a file or reading it
 * as text, with optional progress logs and progress callbacks (index, current bytes, total bytes).
 */
internal object StreamHelper {

    private const val TAG = "[StreamHelper]"

    private const val BUFFER_SIZE = 8 * 1024

    /**
     * The part's file name: the file's base name, "_", the map key, then the original extension
     * (e.g. key "front" and file "id.jpg" give "id_front.jpg"); the plain name when the key is empty.
     */
    fun getFileName(file: File, key: String?): String {
        if (key.isNullOrEmpty()) return file.name
        val name = file.name
        val dot = name.lastIndexOf('.')
        return if (dot > 0) {
            name.substring(0, dot) + "_" + key + name.substring(dot)
        } else {
            name + "_" + key
        }
    }

    /** Writes one multipart file part: boundary line, headers, blank line, the file's bytes, CRLF. */
    fun writeFile(
        file: File,
        outputStream: OutputStream,
        fileName: String,
        fieldName: String,
        boundaryLine: String,
        showProgress: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ) {
        val charset = Charsets.UTF_8
        outputStream.write(boundaryLine.toByteArray(charset))
        outputStream.write(
            "Content-Disposition: form-data; name=\"$fieldName\"; filename=\"$fileName\"\r\n".toByteArray(charset)
        )
        outputStream.write("Content-Type: application/octet-stream\r\n".toByteArray(charset))
        outputStream.write("\r\n".toByteArray(charset))
        FileInputStream(file).use { input ->
            copy(input, outputStream, file.length(), showProgress, onProgress, fileName)
        }
        outputStream.write("\r\n".toByteArray(charset))
    }

    /** Saves the stream to [file] (parent folders made as needed). */
    fun saveToFile(
        input: InputStream,
        file: File?,
        contentLength: Long,
        showDownloadLog: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ) {
        requireNotNull(file) { "no file to save to" }
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        FileOutputStream(file).use { output ->
            copy(input, output, contentLength, showDownloadLog, onProgress, file.name)
            output.flush()
        }
    }

    /** Reads the whole stream as UTF-8 text. */
    fun readAsString(
        input: InputStream,
        contentLength: Long,
        showDownloadLog: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ): String {
        val output = ByteArrayOutputStream()
        copy(input, output, contentLength, showDownloadLog, onProgress, "text")
        return String(output.toByteArray(), Charsets.UTF_8)
    }

    private fun copy(
        input: InputStream,
        output: OutputStream,
        total: Long,
        showLog: Boolean,
        onProgress: ((Int, Long, Long) -> Unit)?,
        name: String
    ) {
        val buffer = ByteArray(BUFFER_SIZE)
        var current = 0L
        var index = 0
        while (true) {
            val read = input.read(buffer)
            if (read == -1) break
            output.write(buffer, 0, read)
            current += read
            onProgress?.invoke(index++, current, total)
            if (showLog) {
                Logger.debugWithTag(TAG, "$name $current/$total")
            }
        }
    }
}
