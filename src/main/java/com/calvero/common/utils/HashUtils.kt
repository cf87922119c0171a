/*
 * Computes MD5 digests, or digests with another named algorithm, of strings, files and byte
 * ranges, and turns them into hex text through HexUtils. Strings are UTF-8 encoded before hashing
 * and files are streamed in 1 KB chunks. Failures are printed and reported as an empty string or
 * null rather than thrown.
 */
package com.calvero.common.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/** 对内容做hash的摘要 */
object HashUtils {

    /** 摘要的算法 */
    const val MD5_ALGORITHM = "MD5"
    /** 给字符串做摘要时使用的UTF8编码 */
    const val UTF8_CHARSET = "UTF-8"


    /**
     * Hashes the UTF-8 bytes of input with the named algorithm; an unknown algorithm leaves the
     * result as an empty string.
     */
    fun digest(input: String, algorithm: String): String {
        var result = ""
        try {
            val digest = MessageDigest.getInstance(algorithm)
            val inputBytes = input.toByteArray(Charset.forName(UTF8_CHARSET))
            digest.update(inputBytes)
            result = HexUtils.toHexString(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 返回MD5摘要，以32位的16进制字符串表示
     */
    fun md5(string: String): String {
        var result = ""
        // An empty input skips hashing and yields "".
        if (string.isNotEmpty()) {
            result = digest(string, MD5_ALGORITHM)
        }
        return result
    }

    /**
     * 获取文件的md5
     *
     * @param file file
     * @return file md5
     */
    @JvmStatic
    fun getFileMd5(file: File?): String? {
        // A null file, a missing path or a directory returns null before any stream is opened.
        if (file == null || !file.exists() || file.isDirectory) return null

        var fis: FileInputStream? = null
        val buffer = ByteArray(1024)
        val messageDigest: MessageDigest

        try {
            messageDigest = MessageDigest.getInstance(MD5_ALGORITHM)
            fis = FileInputStream(file)

            // Reads until read returns -1; a 2500-byte file feeds the digest 1024, then 1024, then
            // 452 bytes.
            var len = fis.read(buffer)
            while (len > 0) {
                messageDigest.update(buffer, 0, len)
                len = fis.read(buffer)
            }

            return HexUtils.toHexString(messageDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs on success and on failure, so the stream always reaches closeQuietly, even when
            // it is still null because getInstance failed.
            IoUtils.closeQuietly(fis)
        }
        return null
    }

    /**
     * 计算字节数组前length个字节的MD5摘要
     */
    fun md5Bytes(content: ByteArray?, length: Int): ByteArray? {
        return try {
            val md5 = MessageDigest.getInstance(MD5_ALGORITHM)
            // Only the first length bytes of content are hashed, and the raw digest bytes are
            // returned rather than hex text.
            md5.update(content, 0, length)
            md5.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }


}
