/*
 * Service-type keys sent with each request; BaseModel compares OUT_NET to pick its non-envelope
 * parser.
 */
package com.calvero.common.okhttp;

public class ServiceNames {
    public static String SAFE_API = "ntSafeApi";
    public static String DATA_COLLECT = "ntDataCollect";
    public static String OUT_NET = "ntOutNet";
    public static String PUSH = "ntPush";
}
