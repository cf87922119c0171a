package app.sdkconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvero.common.utils.StringUtils;

import java.io.File;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PrefsUtils {
	public static final String HMAC_ALGORITHM = "HmacSHA1";
	public static final String ENCODING = "UTF-8";


	/**
	 * The seed's UTF-8 bytes are the HMAC key. The result is the 20-byte HmacSHA1 digest.
	 */
	public static byte[] hmacSha1(byte[] byteArray, String seed) throws Exception {
		byte[] key = seed.getBytes(ENCODING);
		SecretKeySpec secret = new SecretKeySpec(key, HMAC_ALGORITHM);

		Mac mac = Mac.getInstance(HMAC_ALGORITHM);
		mac.init(secret);

		return  mac.doFinal(byteArray);
	}

	public static String hmacSha1Base64(String byteArray, String seed) throws Exception {
		// Encodes the digest with StringUtils.bytesToHex, not Base64.
		return StringUtils.bytesToHex(hmacSha1(byteArray.getBytes(ENCODING), seed));
	}

	public static boolean hasFiles(Context context, String dir) {
		File file = getDirectory(context, dir);
		// getDir creates the directory if it does not exist, so a missing directory counts as
		// empty.
		return file != null && file.listFiles().length > 0;
	}

	public static boolean isChannelPackage(String name, String type) {
		if (name == null || type == null) {
			return false;
		}
		if ("channel".equals(type)) {
			return name.startsWith("calvero-channel") && name.endsWith(".apk");
		}
		if ("data".equals(type)) {
			return name.startsWith("calvero-data") && name.endsWith(".apk");
		}
		// any other type matches only the config properties file
		if ("calvero_config.properties".equals(name)) {
			return true;
		}
		return false;
	}

	/**
	 * Upgrade packages carry the "upgrade_" prefix. Any type other than "channel" or "data" never
	 * matches.
	 */
	public static boolean isUpgradePackage(String name, String type) {
		if (name == null || type == null) {
			return false;
		}
		if ("channel".equals(type)) {
			return name.startsWith("upgrade_calvero-channel") && name.endsWith(".apk");
		}
		if ("data".equals(type)) {
			return name.startsWith("upgrade_calvero-data") && name.endsWith(".apk");
		}
		return false;
	}

	public static String getStringPref(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Missing keys read as "" and never as null.
		return settings.getString(key, "");
	}

	public static void putStringPref(Context context, String key, String val) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, val);
		// commit writes synchronously, so the value is stored before the caller moves on. Its
		// boolean result is ignored.
		editor.commit();
	}

	private static final String PREF_NAME = "AppName";

	// keys under which the channel, data and fun channel apk file names are stored
	public static final String PREF_CHANNEL_APK = "channel";
	public static final String PREF_DATA_APK = "data";
	public static final String PREF_FUN_CHANNEL = "fun_channel";

	/**
	 * Kept in its own preferences file. An unset value reads as false.
	 */
	private static final String PREF_OPT_NAME="AppOptName";
	private static final String PREF_OPT_KEY="opt";

	public static boolean isOptEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_OPT_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(PREF_OPT_KEY,false);
	}

	public static void setOptEnabled(Context context, boolean enabled) {
		SharedPreferences settings = context.getSharedPreferences(PREF_OPT_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_OPT_KEY, enabled);
		editor.commit();
	}

	public static File getDirectory(Context context, String name) {
		if (context != null && name != null) {
			return context.getDir(name, Context.MODE_PRIVATE);
		}
		return null;
	}

	/**
	 * A null context or dir gives null. name must be non-null, or the File constructor throws.
	 */
	public static File getFile(Context context, String dir, String name) {
		if (context != null && dir != null) {
			return new File(context.getDir(dir, Context.MODE_PRIVATE), name);
		}
		return null;
	}
}
