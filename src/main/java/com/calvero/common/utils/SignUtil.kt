package com.calvero.common.utils

import android.text.TextUtils
import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Request signer (the 3.32.21 RsaSignUtil logic): SHA1withRSA over the parameters sorted by key as
 * `k=v&...` (empty values left out), Base64 encoded.
 */
object SignUtil {

    private const val TAG = "[SignUtil]"

    const val SIGN_ALGORITHM = "SHA1WithRSA"

    private const val KEY_ALGORITHM = "RSA"

    /** RSA private key (PKCS#8, Base64); a placeholder in this tree. */
    @JvmStatic
    var privateKey: String = "YOUR_RSA_PRIVATE_KEY"

    /** The text that is signed: sorted `key=value` pairs joined by `&`, skipping null or empty values. */
    @JvmStatic
    fun buildSignContent(data: Map<String, Any?>): String {
        val builder = StringBuilder()
        for (key in data.keys.sorted()) {
            val value = data[key]
            if (value == null || TextUtils.isEmpty(value.toString())) continue
            if (builder.isNotEmpty()) builder.append("&")
            builder.append(key).append("=").append(value)
        }
        return builder.toString()
    }

    /** Signs [data] with [key]; an empty string when the key cannot be used. */
    @JvmStatic
    fun signRsa(data: String, key: String): String {
        return try {
            val keySpec = PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))
            val priKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec)
            val signature = Signature.getInstance(SIGN_ALGORITHM)
            signature.initSign(priKey)
            signature.update(data.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "sign error: $e")
            ""
        }
    }

    /** The sign of the request parameters. */
    @JvmStatic
    fun sign(params: Map<String, Any?>): String = signRsa(buildSignContent(params), privateKey)

    @JvmStatic
    fun getSign(params: Map<String, Any?>): String = sign(params)

    @JvmStatic
    fun generateSign(params: Map<String, Any?>): String = sign(params)
}
