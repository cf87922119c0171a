package com.calvero.client.api

import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.RequestChallengeInfo

/**
 * 社交
 */
interface ISocial {

    /**
     * 更新成就
     * @param info 成就信息
     * @param callback 更新成就回调
     */
    fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?)

    /**
     * 显示成就
     * @param callback  显示成就回调
     * @param extJsonParams 扩展的JSON参数
     */
    fun showAchievement(callback: ShowAchivementCallback?, extJsonParams: String?)

    /**
     * 应用内请求挑战
     * @param info  请求挑战信息
     * @param callback  请求挑战回调
     */
    fun requestChallenge(
        info: RequestChallengeInfo,
        callback: RequestChallengeCallback?
    )
}
