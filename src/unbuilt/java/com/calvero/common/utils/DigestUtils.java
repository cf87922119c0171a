/*
 * Computes message digests and returns them as hex through StringUtils.bytesToHex, using MD5 by
 * default. hashString and md5String digest UTF-8 text, md5File streams a file in 1 KB chunks, and
 * md5Partial digests a leading slice of a byte array and returns the raw digest bytes. Failures
 * are printed and turned into an empty string from hashString and null from the file and partial
 * variants.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法工具类
 */
public class DigestUtils {

    /**
     * This field is not final, so changing it changes the algorithm used by md5File, md5String and
     * md5Partial.
     */
    public static String DEFAULT_ALGORITHM = "MD5";
    public static final String CHARSET_UTF8 = "UTF-8";

    public static String hashString(String input, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(input.getBytes(CHARSET_UTF8));
            byte[] d = digest.digest();
            return StringUtils.bytesToHex(d);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5File(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            // Null, missing or directory inputs return null without opening a stream.
            return null;
        }

        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
            fis = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, so the loop stops there after feeding each chunk's
            // actual length into the digest.
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] d = digest.digest();
            return StringUtils.bytesToHex(d);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on success and on failure, after the return value has been
            // computed.
            StreamUtils.closeQuietly(fis);
        }

        return null;
    }

    public static String md5String(String content) {
        // Null or empty content returns an empty string without computing a digest.
        return TextUtils.isEmpty(content) ? "" : hashString(content, DEFAULT_ALGORITHM);
    }

    public static byte[] md5Partial(byte[] content, int bytes) {
        byte[] data = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
            // Only the first bytes entries of content are digested, so bytes must lie between 0
            // and content.length.
            digest.update(content, 0, bytes);
            data = digest.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return data;
    }
}
