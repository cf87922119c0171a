/*
 * Carries the fields of one share request as nullable strings that start out empty. parseJson
 * fills all eleven from a JSONObject by key, and toString prints them in declaration order.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class ShareInfo {
    /**
     * Every field is a public nullable var, so callers may set any of them to null, and toString
     * then prints the word null in its place.
     */
    var uid: String?=""     //游戏uid
    var roleId: String?=""      //游戏角色id
    var shareChannel: String?=""    //分享渠道
    var shareLinkUrl:String?=""     //网页url
    var shareTitle: String?=""      //分享标题
    var shareCaption: String?=""    //图片或者网页描述
    var shareContent: String?=""    //分享内容
    var sharePictureUrl: String?=""     //分享图片地址
    var sharePicturePath: String?=""
    var shareType: String?=""       //分享类别
    var ext: String?=""     //扩展信息

    override fun toString(): String {
        return "ShareInfo [" +
                "uid=$uid" +
                ", roleId=$roleId" +
                ", shareChannel=$shareChannel" +
                ", shareLinkUrl=$shareLinkUrl" +
                ", shareTitle=$shareTitle" +
                ", shareCaption=$shareCaption" +
                ", shareContent=$shareContent" +
                ", sharePictureUrl=$sharePictureUrl" +
                ", sharePicturePath=$sharePicturePath" +
                ", shareType=$shareType" +
                ", ext=$ext" +
                "]"
    }


    companion object{
        /**
         * Each assignment replaces the empty default with whatever JSONUtils.getString returns for
         * that key, so the defaults only remain on instances built with the constructor and filled
         * by hand.
         */
        fun parseJson(jsonObj: JSONObject): ShareInfo {
            val mInfo = ShareInfo()
            mInfo.uid= JSONUtils.getString(jsonObj, "uid")
            mInfo.roleId= JSONUtils.getString(jsonObj, "roleId")
            mInfo.shareChannel=JSONUtils.getString(jsonObj, "shareChannel")
            mInfo.shareLinkUrl=JSONUtils.getString(jsonObj, "shareLinkUrl")
            mInfo.shareTitle=JSONUtils.getString(jsonObj, "shareTitle")
            mInfo.shareCaption=JSONUtils.getString(jsonObj, "shareCaption")
            mInfo.shareContent=JSONUtils.getString(jsonObj, "shareContent")
            mInfo.sharePictureUrl=JSONUtils.getString(jsonObj, "sharePictureUrl")
            mInfo.sharePicturePath=JSONUtils.getString(jsonObj, "sharePicturePath")
            mInfo.shareType=JSONUtils.getString(jsonObj, "shareType")
            mInfo.ext=JSONUtils.getString(jsonObj, "ext")
            return mInfo
        }
    }
}
