/*
 * Static helpers that read connectivity and telephony state from Android system services on each
 * call and hold no state of their own beyond constants. Each query looks up ConnectivityManager or
 * TelephonyManager from the given Context and turns the active NetworkInfo, all NetworkInfo
 * records, or SIM and operator fields into an int code, a boolean or a string.
 * getNetworkGeneration maps the active mobile subtype to a generation label through a switch over
 * the subtype constants declared here. Failures inside it are logged through SdkLogger and
 * reported as the unknown label. Several boolean checks also log through SdkLogger when the
 * manager is missing or the network does not match.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public class NetworkUtils {
    /**
     * Compared with NetworkInfo.getType(). getActiveNetworkType returns TYPE_NONE when there is no
     * manager or no active network. isMobileInfo counts TYPE_MOBILE, and the range above TYPE_WIFI
     * up to TYPE_WIMAX, as mobile.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_WIMAX = 5;

    public static final String TAG = "[NetworkUtil]";

    /**
     * Subtype codes from NetworkInfo.getSubtype() that getNetworkGeneration maps: LTE_CA to 4G,
     * EHRPD and HSPAP to 3G, and NR to 5G.
     */
    public static final int NETWORK_SUBTYPE_LTE_CA = 19;
    public static final int NETWORK_SUBTYPE_EHRPD = 14;
    public static final int NETWORK_SUBTYPE_HSPAP = 15;
    public static final int NETWORK_SUBTYPE_NR = 20;
    /**
     * Labels returned by getNetworkGeneration. NET_OTHER also covers an active network that is
     * neither wifi nor mobile, and any mobile subtype not listed in the switch.
     */
    public static final String NET_WIFI = "wifi";
    public static final String NET_2G = "2G";
    public static final String NET_3G = "3G";
    public static final String NET_4G = "4G";
    public static final String NET_5G = "5G";
    public static final String NET_OTHER = "orther";
    public static final String NET_NONE = "none";
    public static final String NET_UNKNOWN = "unknown";

    // 网络制式定义
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1XRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    /**
     * getNetworkGeneration matches this value through the literal 11 rather than this name, and
     * counts it as 2G.
     */
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;

    /**
     * 获取当前活动的网络类型（如 WiFi 或移动网络）
     */
    public static int getActiveNetworkType(Context ctx) {
        // Starting at TYPE_NONE means a missing manager or no active network yields -1.
        int type = TYPE_NONE;
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                // The platform's raw code is passed through; for example, wifi gives 1, which
                // equals TYPE_WIFI.
                type = info.getType();
            }
        }
        return type;
    }

    /**
     * 获取网络运营商供应商代码
     */
    public static String getNetworkOperator(Context ctx) {
        // The empty string is the result only when the telephony service lookup returns null;
        // otherwise the manager's value is returned unchanged.
        String code = "";
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            code = mgr.getNetworkOperator();
        }
        return code;
    }

    /**
     * 获取网络注册所在的国家简称
     */
    public static String getNetworkCountryIso(Context ctx) {
        // Same pattern as getNetworkOperator: the empty string only when the telephony service is
        // unavailable.
        String code = "";
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            code = mgr.getNetworkCountryIso();
        }
        return code;
    }

    /**
     * 获取网络运营商名称
     */
    public static String getNetworkOperatorName(Context ctx) {
        String name = "";
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            name = mgr.getNetworkOperatorName();
        }
        return name;
    }

    /**
     * 获取设备联网情况
     */
    public static String getNetworkGeneration(Context ctx) {
        // This value stays the result when the active network is neither wifi nor mobile, because
        // only those two branches reassign it.
        String type = NET_OTHER;

        // The whole lookup sits inside one try. A null manager makes the next call throw, and any
        // exception ends in the catch with NET_UNKNOWN.
        try {
            ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();

            // No active network gives NET_NONE, which callers can tell apart from NET_OTHER and
            // NET_UNKNOWN.
            if (info == null) {
                return NET_NONE;
            }

            int primaryType = info.getType();

            if (primaryType == ConnectivityManager.TYPE_WIFI) {
                type = NET_WIFI;
            } else if (primaryType == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                // Example: subtype 13 (LTE) gives 4G, 20 (NR) gives 5G, 15 (HSPAP) gives 3G, and
                // an unlisted value such as 0 falls to NET_OTHER.
                switch (subType) {
                case NETWORK_TYPE_1XRTT:
                case NETWORK_TYPE_CDMA:
                case NETWORK_TYPE_EDGE:
                case NETWORK_TYPE_GPRS:
                case 11:
                    type = NET_2G;
                    break;
                case NETWORK_TYPE_EVDO_A:
                case NETWORK_TYPE_EVDO_0:
                case NETWORK_TYPE_UMTS:
                case NETWORK_TYPE_HSDPA:
                case NETWORK_TYPE_HSPA:
                case NETWORK_TYPE_HSUPA:
                case NETWORK_TYPE_EVDO_B:
                case NETWORK_SUBTYPE_EHRPD:
                case NETWORK_SUBTYPE_HSPAP:
                    type = NET_3G;
                    break;
                case NETWORK_TYPE_LTE:
                case NETWORK_SUBTYPE_LTE_CA:
                    type = NET_4G;
                    break;
                case NETWORK_SUBTYPE_NR:
                    type = NET_5G;
                    break;
                default:
                    type = NET_OTHER;
                    break;
                }
            }
        } catch (Exception err) {
            // The exception goes to Android Log with its stack trace, while the file log gets only
            // the message.
            SdkLogger.errorWithThrowable("获取网络类型时发生异常", err);
            type = NET_UNKNOWN;
        }

        return type;
    }

    /**
     * 获取SIM卡供应商代码
     */
    public static String getSimOperator(Context ctx) {
        // Returns the empty string only when the telephony service is unavailable.
        String code = "";
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            code = mgr.getSimOperator();
        }
        return code;
    }

    /**
     * 获取SIM卡所在的国家简称
     */
    public static String getSimCountryIso(Context ctx) {
        String code = "";
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            code = mgr.getSimCountryIso();
        }
        return code;
    }

    /**
     * 获取SIM卡供应商名称
     */
    public static String getSimOperatorName(Context ctx) {
        String name = "";
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            name = mgr.getSimOperatorName();
        }
        return name;
    }

    /**
     * 判断SIM卡是否已准备好
     */
    public static boolean isSimReady(Context ctx) {
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // True only for SIM_STATE_READY; every other state, such as absent or locked, gives false.
        return mgr.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 当前是否通过移动网络连接
     */
    public static boolean isConnectedActive(Context ctx) {
        // False unless there is an active network whose type isMobileInfo classifies as mobile.
        boolean valid = false;
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            SdkLogger.warnJoined(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                valid = isMobileInfo(info);
            }
        }
        return valid;
    }

    /**
     * Types 0 and 2 through 5 count as mobile. Type 1 (wifi) and every type above 5 do not, so
     * type 5 gives true and type 6 gives false. info must be non-null.
     */
    public static boolean isMobileInfo(final NetworkInfo info) {
        int type = info.getType();
        return type == TYPE_MOBILE || (type > TYPE_WIFI && type <= TYPE_WIMAX);
    }

    /**
     * 网络是否可用
     */
    public static boolean hasConnectedNetwork(Context ctx) {
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            SdkLogger.warnJoined(TAG, "couldn't get connectivity manager");
        } else {
            // Checks every network record, not only the active one, and returns true at the first
            // connected record.
            for (NetworkInfo net : mgr.getAllNetworkInfo()) {
                if (net.isConnected()) {
                    return true;
                }
            }
        }
        // Reached when the manager is missing or no record is connected. Both cases log this error
        // before returning false.
        SdkLogger.errorJoined(TAG, "network is not available");
        return false;
    }

    /**
     * 当前网络是否漫游
     */
    public static boolean isRoaming(Context ctx) {
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            SdkLogger.warnJoined(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            // Only the exact TYPE_MOBILE code is checked here, not the wider range that
            // isMobileInfo accepts.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                boolean roaming = info.isRoaming();
                if (roaming) {
                    return true;
                }
                SdkLogger.errorJoined(TAG, "network is not roaming");
            } else {
                SdkLogger.warnJoined(TAG, "not using mobile network");
            }
        }
        return false;
    }

    /**
     * 当前网络是否Wifi
     */
    public static boolean isWifi(Context ctx) {
        boolean result = false;
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            SdkLogger.warnJoined(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            // Only the active network is considered, so a connected wifi that is not active still
            // gives false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        }
        return result;
    }
}
