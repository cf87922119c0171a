/*
 * Signs request parameters with RSA and decrypts RSA-encrypted text using a Base64 PKCS#8 private
 * key. signParams flattens a map into a sorted key=value&... string with buildSignContent, signs
 * it with SHA1WithRSA using the static privateKey, and returns the signature Base64-encoded.
 * decryptRsa loads its key string through loadPrivateKey and decrypts Base64 input block by block
 * with PKCS#1 padding.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 签名工具
 */
public class RsaSignUtil {

    public static final String PLAT_SIGN_KEY = "PlatSignKey";

    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * Used both for the KeyFactory lookup and as the cipher name prefix, giving
     * RSA/ECB/PKCS1Padding.
     */
    public static String keyAlgorithm = "RSA";

    /**
     * RSA 私钥
     */
    public static String privateKey = "YOUR_RSA_PRIVATE_KEY";


    public static String decryptRsa(String content,String privateKey) throws Exception{
        PrivateKey aPrivate = loadPrivateKey(privateKey);
        Cipher cipher = Cipher.getInstance(keyAlgorithm + "/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, aPrivate);
        InputStream ins = new ByteArrayInputStream(Base64Utils.base64Decode(content));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // Input is cut into 128-byte chunks, and each chunk is decrypted with its own doFinal. The
        // data must therefore be a run of whole 128-byte ciphertext blocks, the block size of a
        // 1024-bit RSA key. The plaintexts are joined and read as UTF-8.
        byte[] buf = new byte[128];
        int bufl;
        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;

            // A short last read is copied into an exactly sized array, so doFinal never sees stale
            // bytes left in buf.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }

            writer.write(cipher.doFinal(block));
        }

        return new String(writer.toByteArray(), "utf-8");
    }

    public static PrivateKey loadPrivateKey(String key) throws Exception{
        byte[] keyBytes;
        keyBytes = Base64Utils.base64Decode(key);

        // The decoded bytes must be a PKCS#8-encoded private key; other encodings make
        // generatePrivate throw.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 生成需要签名的数据
     */

    public static String buildSignContent (Map<String, Object> data) {
        // Keys are sorted in natural order and cast to String, so they must be Strings. Values
        // that are null or whose string form is empty are skipped. Example: {b=2, a=1, c=""} gives
        // a=1&b=2.
        ArrayList keySet = new ArrayList(data.keySet());
        Collections.sort(keySet);
        StringBuilder paramBuilder = new StringBuilder();
        for (String key : (ArrayList<String>) keySet) {
            if(data.get(key) == null || (data.get(key) != null && TextUtils.isEmpty(String.valueOf(data.get(key))))) {
                continue;
            }
            if (paramBuilder.length() > 0) {
                paramBuilder.append("&");
            }
            paramBuilder.append(key).append("=").append(data.get(key));
        }
        return paramBuilder.toString();
    }

    public static String signRsa (String data,String privateKey) {
        try {
            KeyFactory keyFactory;
            PrivateKey priKey;
            Signature signature;
            String outStr;
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Utils.base64Decode(privateKey));
            keyFactory = KeyFactory.getInstance(keyAlgorithm);
            priKey = keyFactory.generatePrivate(keySpec);
            // Any failure, from a bad key to an unknown algorithm, is printed and makes the method
            // return null.
            signature  = Signature.getInstance(SIGN_ALGORITHM);

            signature.initSign(priKey);
            // The string is signed as UTF-8 bytes, and the raw signature is returned
            // Base64-encoded.
            signature.update(data.getBytes("utf-8"));

            byte[] signed = signature.sign();
            outStr = Base64Utils.base64Encode(signed);
            return outStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 参数签名器
     */
    public static String signParams (Map<String,Object> params) {
        return signRsa(buildSignContent(params),privateKey);
    }
}
