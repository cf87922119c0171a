package com.calvero.client.api.callback

import com.calvero.client.api.entity.ChatActionType

/**
 * Chat UI events arrive here; both the action type and the message may be null.
 */
interface ChatActionCallback {
    /**
     * 聊天界面事件回调
     * @param chatActionType @see ChatActionType 定义类型
     * @param msg 事件需要的信息
     */
    fun onChatActionChange(chatActionType: ChatActionType?,msg:String?)

    /**
     * 游戏内角色说话时的音量变化的回调方法
     * @param roleId 角色id
     * @param roomId 房间id
     * @param status 说话状态
     * @param volume 当前说话角色的音量
     */
    fun onRoleVolumeChanged(roleId:String?, roomId:String?, status:Int, volume:Int)
}
