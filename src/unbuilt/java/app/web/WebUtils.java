/*
 * Prepares WebView pages by deciding which hosts may receive session cookies, injecting those
 * cookies, parsing query strings and building parameter maps. In injectCookie, the host is
 * extracted and checked against the whitelist. The three session cookies are then cleared on every
 * whitelisted host, and fresh ones are set with a three-hour expiry and flushed. isExcludedUrl
 * reuses the whitelist and adds survey and privacy exclusions.
 */
package app.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.TimeUtils;
import com.calvero.common.utils.UrlUtils;

import platform.ChannelHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 授权处理Util类.
 */

public class WebUtils {

    public static final String TAG = "[WebUtils]";

    public static String QUERY_START = "?";

    public static String KEY_VALUE_SEPARATOR = "=";

    public static String PARAM_SEPARATOR = "&";

    public static int MIN_PARTS = 2;

    //白名单Host; uid和token放在cookie中传输.
    public static String[] whiteListHosts = new String[]{"vendor.example"};

    public static String SURVEY_HOST = "survey.vendor.example";

    public static String SURVEY_DEV_HOST = "survey-dev.vendor.example";

    /**
     * Matched as text anywhere in the URL, not as a host.
     */
    public static String PRIVACY_PATH = "vendor.example/privacy";

    //清除cookies时用固定的过期时间
    public static String EXPIRED_DATE = "Mon, 17 Oct 1970 10:47:11 UTC;";

    /**
     * Overwrites each session cookie with an empty value and a past expiry on every whitelisted
     * host, so the cookie store drops it; flush runs once per host after its three cookies.
     */
    public static void clearCookies(CookieManager cookieManager) {
        String[] keys = new String[]{"uid", "cpUid", "ntToken"};
        String k = "";
        for (String host : whiteListHosts) {
            for (String key : keys) {
                k = key + "=; " + "Domain=" + host + "; expires=" + EXPIRED_DATE;
                cookieManager.setCookie(host, k);
            }
            cookieManager.flush();
        }
    }

    //从【https://www.baidu.com/p/3133?v=2】转换为 【www.baidu.com】
    public static String getHost2(String url) {
        // Returns only the host part, dropping scheme, path and query. Uri.getHost can yield null
        // for a string without a host, which isWhiteListHost treats as empty.
        if (TextUtils.isEmpty(url)) {
            SdkLogger.error(TAG + "synCookies the url is empty.");
            return "";
        }
        return Uri.parse(url).getHost();
    }

    /**
     * Only the first two split parts are used: 'a=b' and 'a=b=c' both store a→b, and 'a=' is
     * skipped because split drops the trailing empty part.
     */
    public static void putKeyValue(Map<String, String> map, String keyValue) {
        if (keyValue.contains(KEY_VALUE_SEPARATOR)) {
            String[] keyAndValue = keyValue.split(KEY_VALUE_SEPARATOR);
            if (keyAndValue.length >= MIN_PARTS) {
                map.put(keyAndValue[0], keyAndValue[1]);
            }
        }
    }

    /**
     * 解析url中的查询参数.
     */
    public static Map<String, String> parseQuery(String urlStr) {

        // Every segment after the first '?' is parsed as query text without URL decoding, and a
        // later duplicate key overwrites an earlier one. 'x?a=1&b=2' gives {a=1, b=2}, while 'x?'
        // splits into one part and yields an empty map.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(urlStr) || !urlStr.contains(QUERY_START)) {
            return map;
        }
        String[] allPart = urlStr.split("[?]");
        // "".endsWith(s) is true only for an empty s, so this requires a non-blank first query
        // segment.
        if (allPart.length >= MIN_PARTS && !"".endsWith(allPart[1].trim())) {
            for (int i = 1; i < allPart.length; i++) {
                String result = allPart[i];
                if (result.contains(PARAM_SEPARATOR)) {
                    String[] multiPara = result.split(PARAM_SEPARATOR);
                    int size = multiPara.length;
                    if (size > 0) {
                        for (int j = 0; j < size; j++) {
                            putKeyValue(map, multiPara[j]);
                        }
                    }
                } else {
                    putKeyValue(map, result);
                }

            }
        }
        return map;
    }

    /**
     * Names found by substring test are joined with commas in the fixed order guest, platAccount,
     * inherit. A channel string holding only platAccount and inherit gives 'platAccount,inherit',
     * and null gives an empty string.
     */
    public static String getLoginTypes() {
        String funChannel = PlatInfo.getFunChannels();
        String types = "";
        if (funChannel == null) {
            return "";
        }
        if (funChannel.contains("guest")) {
            types = types + "guest";
        }

        if (funChannel.contains("platAccount")) {
            types = TextUtils.isEmpty(types) ? types + "platAccount" : types + ",platAccount";
        }

        if (funChannel.contains("inherit")) {
            types = TextUtils.isEmpty(types) ? types + "inherit" : types + ",inherit";
        }

        return types;
    }

    /**
     * Overwrites existing values for these keys; thirdChannelId is added only when callMethod
     * returns non-null.
     */
    public static Map<String, String> addAppParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("appId", PlatInfo.getAppId());
        params.put("appChannel", PlatInfo.getChannelId());
        params.put("isNewUploadLog", "1");
        params.put("loginTypes", getLoginTypes());

        //增加多渠道ID
        Object obj = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        if (obj != null) {
            params.put("thirdChannelId", String.valueOf(obj));
        }

        return params;
    }

    public static Map<String, String> addDeviceParams(Map<String, String> params, Context ctx) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("deviceId", DeviceUtils.getDeviceId(ctx));
        params.put("phonePattern", DeviceUtils.getDeviceInfo());
        params.put("clientPlat", DeviceUtils.getOsName());

        return params;
    }

    /**
     * Each entry is 'name=value', and injectCookie cuts at the first '=' to log the name alone.
     * Only the ntToken value is URL-encoded.
     */
    public static List<String> addSessionCookies(List<String> cookies) {
        if (cookies == null) {
            cookies = new ArrayList();
        }
        cookies.add("cpUid=" + ChannelHolder.getSubChannel());
        cookies.add("uid=" + ChannelHolder.getRegion());
        cookies.add("ntToken=" + UrlUtils.encode(ChannelHolder.getChannel()));
        return cookies;
    }

    public static void injectCookie(Context ctx, String url, WebView webview) {
        if (TextUtils.isEmpty(url)) {
            SdkLogger.error(TAG + "injectCookie: the url is empty.");
            return;
        }
        String host = getHost2(url);
        if (!isWhiteListHost(host)) {
            SdkLogger.warn(TAG + "injectCookie:Url is not in the white list,do NOT inject cookie.");
            return;
        }
        try {
            SdkLogger.info(TAG + "injectCookie start.");
            CookieManager cookieManager = CookieManager.getInstance();
            //允许跨cookies传送
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webview, true);
            // Clearing first removes values left by a previous session on every whitelisted host,
            // not just the one being loaded.
            clearCookies(cookieManager);  //清除上次的cookies.

            List<String> cookies = addSessionCookies(null);
            for (String cookie : cookies) {
                //设置Cookies失效时间为三小时.
                cookieManager.setCookie(host, cookie + "; Domain=" + host + "; expires=" + TimeUtils.formatCookieExpires(System.currentTimeMillis() + 10800000L));
                //日志中不输出cookie的值.
                String cookieName = cookie.substring(0, cookie.indexOf('='));
                SdkLogger.debugJoined(TAG, "Info is :", cookieName + "; Domain=" + host + "; expires=" + TimeUtils.formatCookieExpires(System.currentTimeMillis() + 10800000L));
            }
            cookieManager.flush();

            SdkLogger.info(TAG + "injectCookie end.");

        } catch (Exception e) {
            // Failures are logged only in debug builds and otherwise ignored, so cookies set
            // before the failure stay in place.
            if (PlatInfo.isDebug()) {
                SdkLogger.error(TAG + "synCookies:" + e.toString());
            }
        }
    }

    /**
     * 隐私协议/问卷页面,或不在白名单内的地址.
     *
     * @param url
     * @return 是，true; 否，false;
     */
    public static boolean isExcludedUrl(String url) {
        // Returns true for the exact survey host, for any URL containing the privacy path or the
        // dev survey host as text, or for a non-whitelisted host. A privacy page on a whitelisted
        // host is therefore still excluded.
        String host = getHost2(url);
        //隐私协议地址里面也包含白名单域名，需要过滤掉.
        if (SURVEY_HOST.equals(host) || url.contains(PRIVACY_PATH) || url.contains(SURVEY_DEV_HOST)) {
            return true;
        } else {
            return !isWhiteListHost(host);
        }
    }

    /**
     * 是否为白名单Host.
     */
    public static boolean isWhiteListHost(String host) {
        // Comparison ignores case and accepts a host equal to an entry or ending with a dot plus
        // the entry. Subdomains match, while a longer name that merely ends with the entry's text
        // does not.
        if (TextUtils.isEmpty(host)) {
            SdkLogger.error(TAG + "isWhiteListHost: the host is empty.");
            return false;
        }
        boolean isContain = false;
        String lowerHost = host.toLowerCase(Locale.ROOT);
        int size = whiteListHosts.length;
        for (int i = 0; i < size; i++) {
            String allowed = whiteListHosts[i].toLowerCase(Locale.ROOT);
            if (lowerHost.equals(allowed) || lowerHost.endsWith("." + allowed)) {
                isContain = true;
                break;
            }
        }
        return isContain;

    }

}
