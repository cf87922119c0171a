package com.calvero.client.api.callback

/**
 * Both methods pass adId, so one listener can serve several ads.
 */
interface IAdsLoadCallback {
    /**
     * 广告加载成功
     * @param adId 广告id
     */
    fun onAdsLoaded(adId:String?);
    /**
     * 广告加载失败
     * @param error 错误信息
     */
    fun onAdsLoadFailed(adId: String?,error:String?);
}
