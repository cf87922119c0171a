/*
 * Chooses service base addresses from the region (PlatInfo.isCn) and from the environment number
 * returned by CALVERO's getEnv. It also reads config values through PlatInfo, tracks the build
 * type, and resolves a default currency. In each host getter, env 1 picks the qa host, env 2 the
 * dev host, and any other value the default host.
 */
package platform;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.utils.PlatInfo;

/**
 * 自定义工具类
 */
public class PlatUtil {
    public static final String LOG_TAG = "[PlatUtil]";
    public static final String SAFE_API_URL = "https://safeapi.studio-global.example/";
    public static final String APP_ID_JP = "1011";
    public static final String APP_ID_VN = "1016";
    public static final String APP_ID_1017 = "1017";
    public static String DATA_COLLECTOR_URL = "https://data-collector-api.studio-global.example/";
    public static String DATA_COLLECTOR_CN_URL = "https://data-collector-api.studio-cn.example/";
    public static String PUSH_API_URL = "https://push-api.studio-global.example/";
    public static String PUSH_API_CN_URL = "https://push-api.studio-cn.example/";
    public static String buildType = "release"; // release/pre_release

    public static String getSafeApiUrl() {
        int env = CALVERO.getInstance().getEnv();
        // The region is checked before the environment, so a CN build never gets a global host in
        // any environment.
        if (PlatInfo.isCn()) {
            return getCnSafeApiUrl(env);
        }
        return getSafeApiUrlForEnv(env);
    }

    /**
     * 获取数据渠道
     *
     * @return 数据渠道
     */
    public static String getDataChannels() {
        return PlatInfo.getValue("DataChannels");
    }

    /**
     * 获取AppsFlyer接口密钥
     * @return key
     */
    public static String getAppsFlyerDevKey() {
        return PlatInfo.getValue("AppsFlyerDevKey");
    }

    /**
     * 是否显示服务协议内容
     *
     * @return flag
     */
    public static boolean isServiceContentShown() {
        boolean flag = true;
        // Defaults to "true" when the key is missing. Boolean.parseBoolean returns false for
        // anything other than a case-insensitive "true", such as "yes" or "1".
        String showContent = PlatInfo.getValue(ParamKey.CONFIG_KEY_SHOW_SERVICE_CONTENT, "true");
        flag = Boolean.parseBoolean(showContent);
        return flag;
    }

    /**
     * 获取国内safe-api服务地址
     */
    public static String getCnSafeApiUrl(int env) {
        String host = "https://safeapi.studio-cn.example/";
        if (env == 1) {
            host = "https://safeapi-qa.studio-cn.example/";
        } else if (env == 2) {
            host = "https://safeapi-dev.studio-cn.example/";
        }
        return host;
    }

    public static String getSafeApiUrlForEnv(int env) {
        String host = SAFE_API_URL;
        if (env == 1) {
            host = "https://safeapi-qa.studio-global.example/";
        } else if (env == 2) {
            host = "https://safeapi-dev.studio-global.example/";
        }

        return host;
    }

    /**
     * 获取数据采集服务地址
     *
     * @return 地址
     */
    public static String getDataCollectorUrl() {
        int env = CALVERO.getInstance().getEnv();
        // Env 2 returns the CN dev host even outside CN. Env 1 has no host of its own here and
        // gets the same regional host as every non-2 env.
        if (env == 2) {
            return "https://data-collector-api-dev.studio-cn.example/";
        } else {
            if (PlatInfo.isCn()) {
                return DATA_COLLECTOR_CN_URL;
            }
            return DATA_COLLECTOR_URL;
        }
    }

    /**
     * 设置打包环境
     *
     * @param isRelease 是否为正式环境
     */
    public static void setBuildType(boolean isRelease) {
        // This method can only switch buildType to "pre_release". Passing true leaves the current
        // value unchanged rather than resetting it to "release".
        if (!isRelease) {
            buildType = "pre_release";
        }
    }

    /**
     * 获取谷歌服务端ID
     *
     * @return clientId
     */
    public static String getGoogleServerClientId() {
        return PlatInfo.getValue("googleServerClientId");
    }

    public static String getPushUrl() {
        if (PlatInfo.isCn()) { // CN
            return getCnPushApiUrl(CALVERO.getInstance().getEnv());
        } else { // GL
            return getPushApiUrl(CALVERO.getInstance().getEnv());
        }
    }

    public static String getCnPushApiUrl(int env) {
        String host = PUSH_API_CN_URL;
        if (env == 1) {
            host = "https://push-api-qa.studio-cn.example/";
        } else if (env == 2) {
            host = "https://push-api-dev.studio-cn.example/";
        }
        return host;
    }

    public static String getPushApiUrl(int env) {
        String host = PUSH_API_URL;
        if (env == 1) {
            host = "https://push-api-qa.studio-global.example/";
        } else if (env == 2) {
            host = "https://push-api-dev.studio-global.example/";
        }
        return host;
    }

    public static String getBuildType() {
        return buildType;
    }

    /**
     * 获取货币名称
     *
     * @param currencyName 货币名称
     */
    public static String resolveCurrency(String currencyName) {
        // A non-empty name is returned unchanged. For an empty one, CN gives "CNY"; otherwise the
        // app id decides, so APP_ID_JP gives "JPY", APP_ID_VN gives "VND", and any other id,
        // including APP_ID_1017, gives "USD".
        if (TextUtils.isEmpty(currencyName)) {
            if (PlatInfo.isCn()) {
                currencyName = "CNY";
            } else {
                if (APP_ID_JP.equals(PlatInfo.getAppId())) {
                    currencyName = "JPY";
                } else if (APP_ID_VN.equals(PlatInfo.getAppId())) {
                    currencyName = "VND";
                } else {
                    currencyName = "USD";
                }
            }
        }
        return currencyName;
    }
}
