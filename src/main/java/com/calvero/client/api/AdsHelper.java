/*
 * Static ad entry points that take an IAds object but ignore every argument, so neither the init
 * call nor the show call has any effect.
 */
package com.calvero.client.api;

import android.app.Activity;

public final class AdsHelper {

    public static void initAds(IAds account){
        // Intentionally empty.
    }

    public static void showAd(IAds account,Activity mActivity,boolean bShow,String adName){
        // Intentionally empty.
    }
}
