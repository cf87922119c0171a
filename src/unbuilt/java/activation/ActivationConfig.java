/*
 * Holds activation settings as mutable static state: a server path, request codes for each
 * activation step, and error codes for some of them. It also holds one callback shared by the
 * whole process.
 */
package activation;

import com.calvero.client.api.callback.GenericCallBack;

public class ActivationConfig {

    public static String exchangeCodePath = "uout/activation/exchange/code";
    public static int requestCodeExchange = 2060;
    public static int errorCodeExchange = 10008;

    public static int requestCodeVerify = 2061;
    public static int errorCodeVerify = 10009;

    public static int requestCodeRedeem = 2062;
    public static int errorCodeRedeem = 10010;

    public static int requestCodeClaim = 2063;

    public static int requestCodeCancel = 2064;

    public static int requestCodeQuery = 2065;
    public static int errorCodeQuery = 10006;

    public static int requestCodeStatus = 2066;

    public static int requestCodeReset = 2067;

    public static int errorCodeServer = 7001;

    public static int errorCodeNetwork = 10007;


    /**
     * Shared by every caller. Each setCallback call replaces it, so the last caller wins, and it
     * stays null until the first call.
     */
    public static GenericCallBack callback;

    public static void setCallback(GenericCallBack callback, String error) {
        ActivationConfig.callback = callback;
    }

}
