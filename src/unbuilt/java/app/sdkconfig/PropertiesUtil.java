package app.sdkconfig;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesUtil {
	public static final String LOG_TAG = "[PropertiesUtil]";
	/**
	 * Shared by all the loaders below. Only loadConfigFromFile and loadConfigFileOrCopy clear it
	 * first; the others merge into it.
	 */
	public static Properties config = new Properties();

	/**
	 * 拷贝assets文件到指定路径
	 */
	public static boolean copyAssetToFile(Context cxt, String filename, File dest) {
		BufferedInputStream fileInputStream = null;
		BufferedOutputStream fileOutputStream = null;
		try {
			fileInputStream = new BufferedInputStream(cxt.getAssets().open(filename));
			// Overwrites any existing dest.
			fileOutputStream = new BufferedOutputStream(new FileOutputStream(dest));

			byte[] bytes = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while((n = fileInputStream.read(bytes, 0, 8192)) > 0) {
				fileOutputStream.write(bytes, 0, n);
			}
			// Closing the buffered output flushes its last partial buffer. Returning before this
			// would leave dest truncated.
			fileOutputStream.close();
			fileInputStream.close();
			return true;
		} catch (IOException e) {
			// Only IOException is caught here. dest may be left partly written, and false is
			// returned.
			SdkLogger.error("can not find " + filename + " from assets");
			StreamUtils.closeOutput(fileOutputStream);
			StreamUtils.closeInput(fileInputStream);
		}
		return false;
	}

	public static synchronized String getProperty(String key) {
		if(TextUtils.isEmpty(key)) {
			SdkLogger.errorJoined(LOG_TAG, "key is empty");
			// Never returns null: a missing, empty or invalid key all give "".
			return "";
		}
		String value = config.getProperty(key);
		if(TextUtils.isEmpty(value)) {
			value = "";
		}
		return value;
	}

	public static synchronized String getPropertyOrDefault(String key, String defaultValue) {
		if(TextUtils.isEmpty(key)) {
			SdkLogger.errorJoined(LOG_TAG, "key is empty");
			// An empty key returns "", not defaultValue.
			return "";
		}

		String value = config.getProperty(key);
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	public static void loadConfigFromFile(Context context) {
		InputStream inStream = null;
		try {
			// Cleared before loading, so a failed load leaves config empty. Only the file name is
			// used, and the file is read from assets rather than from the private copy.
			config.clear();
			File configfile = PrefsUtils.getFile(context, "calvero", "calvero_config.properties");
			inStream = context.getAssets().open(configfile.getName());
			config.load(inStream);
		} catch (IOException e) {
			SdkLogger.errorWithThrowable("failed to load config properties from calvero_config.properties", e);
		} finally {
			StreamUtils.closeQuietly(inStream);
		}
	}

	public static String getBuildNumber(Context context) {
		String result = null;
		InputStream fis = null;
		try {
			Properties configPro = new Properties();
			fis = context.getAssets().open("calvero_config.properties");
			configPro.load(fis);
			result = configPro.getProperty("BuildNumber");
		} catch (IOException e) {
			SdkLogger.errorWithThrowable("failed to load config properties from calvero_config.properties", e);
		} finally {
			StreamUtils.closeQuietly(fis);
		}

		return result;
	}

	public static void loadConfigFromAssets(Context context) {
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open("calvero_config.properties");
			// The reader uses the default charset, unlike load(InputStream), which reads
			// ISO-8859-1.
			BufferedReader bf = new BufferedReader(new InputStreamReader(inStream));
			config.load(bf);
		} catch (IOException e) {
			SdkLogger.errorWithThrowable("failed to load config properties from calvero_config.properties", e);
		} finally {
			StreamUtils.closeQuietly(inStream);
		}
	}

	public static void loadConfigFileOrCopy(Context context) {
		InputStream inStream = null;
		try {
			File configfile = PrefsUtils.getFile(context, "calvero", "calvero_config.properties");
			// An existing private copy is kept, so later changes to the asset are not picked up.
			if (!configfile.exists()) {
				copyAssetToFile(context, "calvero_config.properties", configfile);
			}
			config.clear();
			inStream = StreamUtils.openInputStream(configfile);
			config.load(inStream);
		} catch (Exception e) {
			SdkLogger.errorJoined(LOG_TAG, "failed to load config properties from calvero_config.properties", e.getLocalizedMessage());
		} finally {
			StreamUtils.closeQuietly(inStream);
		}

		// Runs whether or not loading succeeded.
		if(TextUtils.isEmpty(PlatInfo.getAppId())) {
			SdkLogger.errorJoined(LOG_TAG, "can not find sdk AppId");
		} else {
			SdkLogger.infoJoined(LOG_TAG, "sdk AppId is " + PlatInfo.getAppId());
		}
	}

	public static synchronized void setConfigFromJson(String jsonInfo){
		if(TextUtils.isEmpty(jsonInfo)){
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonInfo);
			Iterator<String> iterator = json.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = json.getString(key);
				// Existing keys are overwritten and other keys stay. Values are stored as strings.
				config.put(key, value);
			}
		} catch (JSONException e) {
			SdkLogger.errorWithThrowable("setConfigPropertyValue", e);
		}
	}
}
