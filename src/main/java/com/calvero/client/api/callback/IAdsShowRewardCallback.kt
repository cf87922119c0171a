package com.calvero.client.api.callback

/**
 * Reward, close and show failure are separate events, and each carries the adId it concerns.
 */
interface IAdsShowRewardCallback {

    /**
     * 广告展示成功，发放奖励时
     * @param adId 广告id
     * @param type 奖励类型
     * @param amount 奖励数量
     */
    fun onUserEarnedReward(adId: String?, type:String?,amount:Int)

    /**
     * 广告关闭时
     * @param adId 广告id
     */
    fun onAdsClosed(adId: String?)

    /**
     * 广告展示失败时
     * @param adId 广告id
     */
    fun onAdsShowFailed(adId: String?,errorCode:Int,errorMsg:String?)
}
