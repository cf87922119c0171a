/*
 * Persists a serializable object in a named SharedPreferences file by storing its Java
 * serialization bytes as a hex string under a key, and reads it back. saveObject encodes with
 * toHexString2 and commits. loadObject looks up the key, decodes with HexUtils.hexStringToBytes
 * and deserializes. IO and class-lookup failures are printed and result in null or no write.
 */
package com.calvero.common.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Locale

/**
 * SharedPreferences工具类
 */
object SharedPrefsUtils {
    /**
     * 从SP中读取对象
     */
    @JvmStatic
    fun loadObject(context: Context, key: String?, prefsName: String?): Any? {
        try {
            val sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            // A missing key or an empty stored string returns null without reaching the decoder.
            if (sp.contains(key)) {
                val hex = sp.getString(key, "")
                if (!TextUtils.isEmpty(hex)) {
                    val buf = HexUtils.hexStringToBytes(hex)
                    val `is` = ByteArrayInputStream(buf)
                    val ois = ObjectInputStream(`is`)
                    return ois.readObject()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 保存对象到SP
     */
    @JvmStatic
    fun saveObject(context: Context, obj: Any?, key: String?, prefsName: String?) {
        try {
            val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            val os = ByteArrayOutputStream()
            val oos = ObjectOutputStream(os)
            oos.writeObject(obj)
            val newStr = toHexString2(os.toByteArray())
            editor.putString(key, newStr)
            // commit writes the change synchronously before returning.
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("", "保存obj失败")
        }
    }

    /**
     * Each byte becomes exactly two uppercase hex characters, padded with a leading 0 below 16, so
     * 5 gives "05" and 171 gives "AB". Null input gives null and an empty array gives "".
     */
    fun toHexString2(b: ByteArray?): String? {
        if (b == null) {
            return null
        } else if (b.isEmpty()) {
            return ""
        } else {
            val hex = StringBuilder(b.size)
            for (byteVal in b) {
                val v = byteVal.toInt() and 255
                if (v < 16) {
                    hex.append(0)
                }
                hex.append(Integer.toHexString(v).uppercase(Locale.getDefault()))
            }
            return hex.toString()
        }
    }

}
