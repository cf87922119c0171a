/*
 * Bundles stateless helpers: emptiness checks over strings, collections, maps and every array
 * type; uppercase hex encoding and decoding; Java serialization of an object to a hex string and
 * back; reflective dumping of declared fields into a map; and null-tolerant string conversion,
 * comparison and boxed/primitive array conversion. serializeToString and deserializeFromString
 * form a pair. The first writes serialization bytes through bytesToHex, and the second decodes
 * them with hexToBytes before reading the object. Errors are logged through NtsLog and turned into
 * an empty string, null or a partial map.
 */
package com.calvero.common.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Field

/**
 * 通用对象操作工具类
 *
 * 提供以下功能：
 * 1. 字节数组与十六进制字符串的转换
 * 2. 对象序列化与反序列化
 * 3. 对象字段映射
 * 4. 空值检查和处理
 * 5. 字符串转换和处理
 * 6. 基本类型数组与包装类型数组的转换
 */
object ObjectUtils {
    // 日志标签
    const val TAG = "[ObjectUtils]"

    // 空字符串常量
    const val EMPTY = ""

    // 忽略的字段集合
    @JvmField
    val IGNORED_FIELDS: Set<String> = setOf("serialVersionUID", "\$change")

    /**
     * 检查对象是否为空。
     *
     * @param object 待检测对象。
     * @return true如果空；反之为false。
     */
    @JvmStatic
    fun isEmpty2(`object`: Any?): Boolean {
        // Checks run in this order and only these exact types count, so an empty StringBuilder is
        // not a String and falls through to false.
        if (`object` == null) {
            return true // 空值（null）算作空。
        } else if (`object` is String) {
            return `object`.isEmpty() // 如果是字符串，则检查其长度。
        } else if (`object` is Collection<*>) {
            return `object`.isEmpty() // 如果是集合，则检查其是否包含元素。
        } else if (`object` is Map<*, *>) {
            return `object`.isEmpty() // 如果是一个映射（Map），则检查其是否有条目。
        } else if (`object` is Array<*>) {
            return `object`.size == 0 // 如果是对象数组，则检查其是否为空。
                } else if (`object` is IntArray) {
            return `object`.size == 0 // 如果是一个整数数组，则检查其是否为空。
                } else if (`object` is LongArray) {
            return `object`.size == 0 // 如果是一个长整型数组，则检查其是否为空。
                } else if (`object` is DoubleArray) {
            return `object`.size == 0 // 如果是一个双精度浮点数组，则检查其是否为空。
                } else if (`object` is FloatArray) {
            return `object`.size == 0 // 如果是一个单精度浮点数组，则检查其是否为空。
                } else if (`object` is BooleanArray) {
            return `object`.size == 0 // 如果是一个布尔型数组，则检查其是否为空。
                } else if (`object` is ByteArray) {
            return `object`.size == 0 // 如果是一个字节数组，则检查其是否为空。
                } else if (`object` is CharArray) {
            return `object`.size == 0 // 如果是一个字符数组，则检查其是否为空。
                } else if (`object` is ShortArray) {
            return `object`.size == 0 // 如果是一个短整型数组，则检查其是否为空。
                } else {
            return false // 如果不是以上任何一种类型，则不视为空
        }
    }


    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String {
        // Null and empty input both give "" rather than null.
        if (bytes == null || bytes.isEmpty()) {
            return EMPTY
        }
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF turns a negative byte into 0..255 before it is split into high and
            // low nibbles. Byte -1 becomes 255 and writes "FF", and byte 10 writes "0A".
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = "0123456789ABCDEF"[v ushr 4]
            hexChars[j * 2 + 1] = "0123456789ABCDEF"[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * 将十六进制字符串转换为字节数组
     *
     * @param hexString 十六进制字符串
     * @return 字节数组
     */
    @JvmStatic
    fun hexToBytes(hexString: String?): ByteArray? {
        // Odd lengths are rejected because each output byte consumes exactly two characters.
        if (hexString == null || hexString.isEmpty() || hexString.length % 2 != 0) {
            return null
        }

        try {
            val len = hexString.length
            val data = ByteArray(len / 2)
            var i = 0
            while (i < len) {
                // Each pair becomes high digit shifted left by 4 plus low digit; "1F" gives (1 shl
                // 4) + 15 = 31.
                data[i / 2] = ((Character.digit(hexString[i], 16) shl 4)
                        + Character.digit(hexString[i + 1], 16)).toByte()
                i += 2
            }
            return data
        } catch (e: Exception) {
            NtsLog.errorWithTagAndThrowable(TAG, "hexStringToBytes error: " + e.message, e)
            return null
        }
    }

    /**
     * 序列化对象为十六进制字符串
     *
     * @param obj 要序列化的对象
     * @return 序列化后的十六进制字符串
     */
    @JvmStatic
    fun serializeToString(obj: Any?): String {
        // A null object serializes to "" instead of a hex string.
        if (obj == null) {
            return EMPTY
        }

        var bos: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null

        try {
            bos = ByteArrayOutputStream()
            oos = ObjectOutputStream(bos)
            // The object graph must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which is logged and gives "".
            oos.writeObject(obj)
            val buf = bos.toByteArray()
            return bytesToHex(buf)
        } catch (e: IOException) {
            NtsLog.errorWithTagAndThrowable(TAG, "object2Str error: " + e.message, e)
            return ""
        } finally {
            // Streams are closed in reverse order of creation whether or not serialization
            // succeeded.
            IoUtils.closeOutputQuietly(oos)
            IoUtils.closeOutputQuietly(bos)
        }
    }

    /**
     * 将对象转换为字段名称和值的Map
     *
     * @param obj 要转换的对象
     * @return 包含对象字段信息的Map
     */
    @JvmStatic
    fun toFieldMap(obj: Any?): Map<String, Any> {
        // LinkedHashMap keeps the order in which getDeclaredFields returned the fields.
        val fieldMap: MutableMap<String, Any> = LinkedHashMap()
        if (obj == null) {
            return fieldMap
        }
        try {
            val clazz: Class<*> = obj.javaClass
            // Only fields declared on the runtime class itself are read, static ones included;
            // inherited fields are not visited.
            val fields: Array<Field> = clazz.getDeclaredFields()
            for (field in fields) {
                if (!IGNORED_FIELDS.contains(field.getName())) {
                    // Without setAccessible, field.get would throw IllegalAccessException for
                    // private fields.
                    field.setAccessible(true)

                    val value: Any? = field.get(obj)
                    // Fields holding null are left out, so a missing key means the value was null
                    // or the name was ignored.
                    if (value != null) {
                        fieldMap.put(field.getName(), value)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the loop, so the returned map holds only the fields read before it.
            NtsLog.errorWithTagAndThrowable(TAG, "objectToMap error: " + e.message, e)
        }
        return fieldMap
    }

    /**
     * 比较两个对象是否相等
     *
     * @param obj1 第一个对象
     * @param obj2 第二个对象
     * @return 如果相等返回true，否则返回false
     */
    @JvmStatic
    fun isEqual(obj1: Any?, obj2: Any?): Boolean {
        // Kotlin == is null-safe: two nulls are equal, one null is unequal, and otherwise equals
        // decides.
        return obj1 == obj2
    }

    /**
     * 将对象转换为字符串，如果对象为null则返回空字符串
     *
     * @param obj 要转换的对象
     * @return 对象的字符串表示，如果对象为null则返回空字符串
     */
    @JvmStatic
    fun toStringOrEmpty(obj: Any?): String {
        return if (obj == null) EMPTY else obj.toString()
    }

    /**
     * 将对象转换为字符串，如果对象为null则返回指定的默认字符串
     *
     * @param obj           要转换的对象
     * @param defaultValue  默认字符串
     * @return 对象的字符串表示，如果对象为null则返回defaultValue
     */
    @JvmStatic
    fun toStringOrDefault(obj: Any?, defaultValue: String = EMPTY): String {
        return if (obj == null) defaultValue else obj.toString()
    }

    /**
     * 从十六进制字符串反序列化对象
     *
     * @param serializedStr 序列化后的十六进制字符串
     * @return 反序列化后的对象
     */
    @JvmStatic
    fun deserializeFromString(serializedStr: String?): Any? {
        if (serializedStr == null || serializedStr.isEmpty()) {
            return null
        }
        var bis: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null

        // When hexToBytes returns null, for example on odd-length input, the method returns null
        // without opening a stream.
        val buf: ByteArray? = hexToBytes(serializedStr)
        if (buf == null) {
            return null
        }

        try {
            bis = ByteArrayInputStream(buf)
            ois = ObjectInputStream(bis)
            // The result is untyped, so callers cast it themselves. The classes named in the
            // stream must be loadable; otherwise ClassNotFoundException is logged and null is
            // returned.
            return ois.readObject()
        } catch (e: IOException) {
            NtsLog.errorWithTagAndThrowable(TAG, "str2object IO error: " + e.message, e)
        } catch (e: ClassNotFoundException) {
            NtsLog.errorWithTagAndThrowable(TAG, "str2object ClassNotFound error: " + e.message, e)
        } finally {
            IoUtils.closeQuietly(ois)
            IoUtils.closeQuietly(bis)
        }
        return null
    }

    /**
     * 检查对象是否不为空
     *
     * @param obj 要检查的对象
     * @return 如果对象不为null且不为空，返回true，否则返回false
     */
    @JvmStatic
    fun isNotEmpty(obj: Any?): Boolean {
        // Exact negation of isEmpty2, so a type it does not recognise, such as a plain Object,
        // counts as not empty.
        return !isEmpty2(obj)
    }

    /**
     * 比较两个Comparable对象，处理null值
     *
     * @param T 比较对象的类型
     * @param a 第一个对象
     * @param b 第二个对象
     * @return 比较结果，null值被认为更小
     */
    @JvmStatic
    fun <T : Comparable<T>?> compareNullable(a: T?, b: T?): Int {
        // Null sorts before any value: compareNullable(null, 5) is -1, compareNullable(5, null) is
        // 1, and two nulls give 0.
        if (a == null && b == null) {
            return 0
        }
        if (a == null) {
            return -1
        }
        if (b == null) {
            return 1
        }
        return a.compareTo(b)
    }

    /**
     * 将Integer[]转换为int[]
     *
     * @param source 源Integer数组
     * @return 转换后的int数组
     */
    @JvmStatic
    fun toIntArray(source: Array<Int>): IntArray {
        // Unboxes each element into a new primitive array of the same length.
        return source.toIntArray()
    }

    /**
     * 将int[]转换为Integer[]
     *
     * @param src 源int数组
     * @return 转换后的Integer数组
     */
    @JvmStatic
    fun toIntegerArray(src: IntArray): Array<Int> {
        // Boxes each element into a new Array of the same length.
        return src.toTypedArray()
    }

    /**
     * 将Long[]转换为long[]
     *
     * @param source 源Long数组
     * @return 转换后的long数组
     */
    @JvmStatic
    fun toLongArray(source: Array<Long>): LongArray {
        return source.toLongArray()
    }

    /**
     * 将long[]转换为Long[]
     *
     * @param source 源long数组
     * @return 转换后的Long数组
     */
    @JvmStatic
    fun toLongObjectArray(source: LongArray): Array<Long> {
        return source.toTypedArray()
    }
}
