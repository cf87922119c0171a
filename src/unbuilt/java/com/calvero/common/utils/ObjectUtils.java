/*
 * Static helpers for null-tolerant string conversion, comparison and equality, and for Java
 * serialization to and from hex strings. They also take reflective snapshots of an object's own
 * fields and box or unbox int and long arrays. serializeToHex and deserializeFromHex round-trip an
 * object through StringUtils' hex conversion and give an empty string or null on failure. The
 * public constructor throws, so the class is only used through its static methods.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Objects;

/**
 * 一些操作对象的工具类.
 */
public class ObjectUtils {

    /**
     * Any attempt to create an instance fails with AssertionError.
     */
    public ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * 对象空安全转为字符串.
     * null安全,不空时调用toString()
     */
    public static String toStringSafe(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof String) {
            return (String) obj;
        } else {
            return obj.toString();
        }
    }

    /**
     * 序列化对象.
     */
    public static String serializeToHex(Object object) {
        // Null becomes an empty string, which deserializeFromHex maps back to null.
        if (object == null) {
            return "";
        }

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            return StringUtils.bytesToHex(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally after the hex result has been built.
            StreamUtils.closeOutputQuietly(baos);
            StreamUtils.closeOutputQuietly(oos);
        }
        return "";
    }

    /**
     * 读取对象实例中的字段列表(非递归).
     *
     * @param object 任意对象实例
     */
    public static HashMap<String, Object> toFieldMap(Object object) {
        HashMap<String, Object> map = new HashMap<>();
        if (null == object) {
            return map;
        }

        Class<?> clazz = object.getClass();
        // getDeclaredFields covers only the runtime class, including private and static fields,
        // but not superclass fields.
        Field[] declaredFields = clazz.getDeclaredFields();
        try {
            // The try wraps the whole loop, so an exception on one field stops the scan and keeps
            // only the fields read before it.
            for (Field item : declaredFields) {
                item.setAccessible(true);
                map.put(item.getName(), item.get(object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 移除序列化及框架生成的字段
        map.remove("serialVersionUID");
        map.remove("$change");
        return map;
    }

    /**
     * 反序列化对象.
     */
    public static Object deserializeFromHex(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return null;
        }

        // Decodes the hex back to raw bytes before rebuilding the object. Null is returned if the
        // stream cannot be read or the class is not found.
        byte[] strObjByte = StringUtils.hexToBytes(hexStr);
        ByteArrayInputStream bais = new ByteArrayInputStream(strObjByte);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(bais);
            StreamUtils.closeQuietly(ois);
        }
        return null;
    }

    /**
     * 消除封装.
     */
    public static int[] unboxInts(Integer[] array) {
        int[] unboxed = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each element must be non-null, because unboxing null throws NullPointerException; a
            // null array throws as well.
            unboxed[i] = array[i];
        }
        return unboxed;
    }

    /**
     * 封装成对象.
     */
    public static Integer[] boxInts(int[] array) {
        Integer[] boxed = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            boxed[i] = array[i];
        }
        return boxed;
    }

    public static long[] unboxLongs(Long[] array) {
        long[] unboxed = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            unboxed[i] = array[i];
        }
        return unboxed;
    }

    public static Long[] boxLongs(long[] array) {
        Long[] boxed = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            boxed[i] = array[i];
        }
        return boxed;
    }

    /**
     * 空安全的对象比较.
     */
    public static <V> int compareNullable(V o1, V o2) {
        if (o1 == null) {
            // Null sorts first: (null, x) gives -1, (x, null) gives 1, and (null, null) gives 0.
            return (o2 == null) ? 0 : -1;
        } else if (o2 == null) {
            return 1;
        } else {
            // o1 must implement Comparable, or the call throws ClassCastException.
            return ((Comparable<V>) o1).compareTo(o2);
        }
    }

    /**
     * 空安全的对象相等判断.
     */
    public static boolean equalsSafe(Object obj1, Object obj2) {
        return Objects.equals(obj1, obj2);
    }
}
