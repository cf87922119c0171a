package app.sdkconfig;

import android.content.Context;

import com.calvero.common.utils.SdkLogger;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class AssetChannelManager {

    public static final String KEY_PREFIX = "SECRET_KEY_PLACEHOLDER";

    /**
     * Copies matching files from the asset root into private storage and records their names so
     * later steps can find them. For each file, only the first matching branch runs.
     */
    public static void prepareAssets(Context context) {
        try {
            String[] fileNames = context.getAssets().list("");
            // A null listing throws here and is caught by the generic handler below, so no file is
            // copied.
            for (String fileName : Objects.requireNonNull(fileNames)) {
                if (PrefsUtils.isChannelPackage(fileName, "channel")) {
                    PrefsUtils.putStringPref(context, PrefsUtils.PREF_CHANNEL_APK, fileName); //Save apk filename
                    File channelFile = PrefsUtils.getFile(context, "calvero-pwd", fileName);
                    PropertiesUtil.copyAssetToFile(context, fileName, channelFile);
                } else if (PrefsUtils.isChannelPackage(fileName, "data")) {
                    PrefsUtils.putStringPref(context, PrefsUtils.PREF_DATA_APK, fileName); //Save apk filename
                    File channelFile = PrefsUtils.getFile(context, "calvero-pwd", fileName);
                    PropertiesUtil.copyAssetToFile(context, fileName, channelFile);
                } else if (PrefsUtils.isChannelPackage(fileName, "fun_channel")) {
                    PrefsUtils.putStringPref(context, PrefsUtils.PREF_FUN_CHANNEL, fileName); //Save apk filename
                    File channelFile = PrefsUtils.getFile(context, "calvero-pwd", fileName);
                    PropertiesUtil.copyAssetToFile(context, fileName, channelFile);
                } else if (PrefsUtils.isChannelPackage(fileName, "calvero_config.properties")) {
                    // The config goes to the "calvero" directory, which is where
                    // loadConfigFileOrCopy looks for it.
                    File configfile = PrefsUtils.getFile(context, "calvero", fileName);
                    PropertiesUtil.copyAssetToFile(context, fileName, configfile);
                }
            }
        } catch (IOException e) {
            SdkLogger.errorWithThrowable("can not list assets dir", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCachedFiles(Context context) {
        // delete 2 sdk files
        String channelFileName = PrefsUtils.getStringPref(context, PrefsUtils.PREF_CHANNEL_APK);
        // An unset name reads as "", so the File points at the directory itself.
        String dataFileName = PrefsUtils.getStringPref(context, PrefsUtils.PREF_DATA_APK);
        File channelCachedFile = PrefsUtils.getFile(context, "calvero", channelFileName);
        if (channelCachedFile.exists()) {
            channelCachedFile.delete();
        }

        File dataCachedFile = PrefsUtils.getFile(context, "calvero", dataFileName);
        if (dataCachedFile.exists()) {
            dataCachedFile.delete();
        }
    }

    /**
     * Held only in memory, so it is lost when the process restarts.
     */
    public static String channel;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AssetChannelManager.channel = channel;
    }
}
