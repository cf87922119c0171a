/*
 * Stores and loads Java-serialized objects as hex strings in a named private SharedPreferences
 * file. putSerializable serializes the object, encodes it with the local toHex as uppercase hex
 * and commits it under the key. getSerializable reads that string, decodes it with
 * StringUtils.hexToBytes and deserializes it. A missing key, an empty value, or an IO or
 * class-not-found failure gives null on read.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化对象存取工具类
 */
public class PrefsObjectUtils {

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(bytes.length);

            for(int i = 0; i < bytes.length; ++i) {
                // Masking with 255 turns negative bytes into 0–255. For example, byte -1 becomes
                // "ff" and then "FF", and 10 becomes "a", which is padded to "0A".
                String hexString = Integer.toHexString(255 & bytes[i]);
                if (hexString.length() < 2) {
                    sb.append(0);
                }

                sb.append(hexString.toUpperCase());
            }

            return sb.toString();
        }
    }

    /**
     * 获取序列化对象
     *
     * @param context  上下文
     * @param key      键值
     * @param fileName sharedPreference文件名
     * @return 反序列化得到的对象,不存在或失败时为null
     */
    public static Object getSerializable(Context context, String key, String fileName) {

        try {
            SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // The key check together with the empty-string test keeps an absent or blank value
            // from reaching the decoder.
            if (shared.contains(key)) {
                String strObj = shared.getString(key, "");
                if (!TextUtils.isEmpty(strObj)) {
                    byte[] strObjByte = StringUtils.hexToBytes(strObj);
                    ByteArrayInputStream bais = new ByteArrayInputStream(strObjByte);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    return ois.readObject();
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 保存序列化对象
     *
     * @param context  上下文
     * @param o        对象
     * @param key      键值
     * @param fileName sharedPreference文件名
     */
    public static void putSerializable(Context context, Object o, String key, String fileName) {

        try {
            SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole object is written into memory before hex encoding, so an object that
            // cannot be serialized ends in the catch and nothing is stored.
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(o);
            String strComment = toHex(baos.toByteArray());

            editor.putString(key, strComment);
            // commit writes synchronously, and its boolean result is not checked.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }
}
