// Stand-in for Google Mobile Ads (initialization status), which is not served.
package com.google.android.gms.ads.initialization;

/** The ads service is ready once this is handed out. */
public class InitializationStatus {
}
