package app.sdkconfig;

import android.util.Base64;

import com.calvero.common.utils.SdkLogger;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;

import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static final String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static final String AES_ALGORITHM = "AES";

    public static final int BUFFER_SIZE = 1024;

    public static final String PAD_CHAR = "0";

    public static final int KEY_LENGTH = 32;

    public static final String KEY_SEED = "AES_KEY_SEED_PLACEHOLDER";

    public static final String CHARSET = "UTF-8";

    public static byte[] base64Decode(String str) {
        // NO_WRAP reads and writes Base64 without line breaks, the same form base64Encode
        // produces.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * A null argument is ignored. A failure while closing is logged and never thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Example: seed "abc" becomes "abc" followed by 29 "0" characters, which is 32 bytes for an
     * ASCII seed. Longer seeds are kept whole, and non-ASCII characters take more than one UTF-8
     * byte, so the key length follows the seed.
     */
    public static SecretKeySpec createAesKey(String seed) throws UnsupportedEncodingException {
        String paddedSeed = padLeft(seed, KEY_LENGTH, PAD_CHAR);
        return new SecretKeySpec(paddedSeed.getBytes(CHARSET), AES_ALGORITHM);
    }

    public static void logException(Exception e) {
        e.printStackTrace();
        SdkLogger.errorJoined("TAG", e.toString());
    }

    // Appends padChar after seed until it is keyLength characters long
    public static String padLeft(String seed, int keyLength, String padChar) {
        String s = seed;
        int length = seed.length();

        if (length < keyLength) {
            StringBuilder sb = new StringBuilder();
            sb.append(seed);
            for (int i = 0; i < keyLength - length; ++i) {
                sb.append(padChar);
            }
            s = sb.toString();
        }
        return s;
    }
}
