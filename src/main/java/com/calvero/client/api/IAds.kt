/*
 * Reward-ad contract built on both lifecycle interfaces, so an ad channel receives application and
 * activity events alongside load, ready check and show. The EEA methods default to empty bodies.
 */
package com.calvero.client.api

import android.app.Activity

import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback

/**
 * 广告
 */
interface IAds : IApplicationLifeCycle, IActivityLifeCycle {
    fun loadRewardAds(activity: Activity, adId: String, listener: IAdsLoadCallback?)
    fun isRewardAdsReady(activity: Activity, adId: String): Boolean
    fun showRewardAds(activity: Activity, adId: String, listener: IAdsShowRewardCallback?)


    /**
     * 修改是否属于EEA用户
     */
    fun resetEEA() {}

    /**
     * 设置欧盟测试设备
     */
    fun setEEATestDevice(activity: Activity, isEEA: Boolean, testDeviceIds: String) {}




    /**
     * Integer codes one to five held in a companion object; none of the methods declared here take
     * them.
     */
    interface AdType {
        companion object {
            const val REWARD_VIDEO = 1
            const val INTERSTITIAL = 2
            const val BANNER = 3
            const val NATIVE = 4
            const val SPLASH = 5
        }
    }
}
