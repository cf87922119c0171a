package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo

/**
 * 游戏分享接口
 */
interface IShare {

    /**
     * Channel and share-type names are plain strings, not an enum, so a misspelled or differently
     * cased name still compiles. SHARE_CHANNEL_ALL is the general entry rather than one platform.
     * Being const, changed values reach callers only when they rebuild.
     */
    companion object {
        /**
         * 分享总入口
         */
        const val SHARE_CHANNEL_ALL = "All"

        /**
         * facebook分享
         */
        const val SHARE_CHANNEL_FB = "FB"

        /**
         * whatsapp分享
         */
        const val SHARE_CHANNEL_WA = "WhatsApp"

        /**
         * 微信分享
         */
        const val SHARE_CHANNEL_WECHAT = "WeChat"

        /**
         * 微信朋友圈分享
         */
        const val SHARE_CHANNEL_WECHAT_MOMENTS = "WeChatMoments"

        /**
         * 新浪微博分享
         */
        const val SHARE_CHANNEL_SINA = "Sina"

        /**
         * qq分享
         */
        const val SHARE_CHANNEL_QQ = "QQ"

        /**
         * qq空间
         */
        const val SHARE_CHANNEL_QQ_ZONE = "QQZone"

        /**
         * 文本分享
         */
        const val SHARE_TEXT = "shareText"

        /**
         * 图片分享
         */
        const val SHARE_IMAGE = "shareImage"

        /**
         * 链接分享
         */
        const val SHARE_LINK = "shareLink"
    }

    /**
     * 平台内部分享
     * @param activity 活动
     * @param shareInfo 分享信息
     * @param shareCallBack 分享回调
     */
    fun openPlatSdkShare(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?)

    /**
     * 渠道分享
     * @param activity 活动
     * @param shareInfo 分享信息
     * @param shareCallBack  分享回调
     */
    fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?)
}
