package com.calvero.client.api.entity

enum class ChatActionType {
    /** 无效操作 **/
    NONE,
    /** 打开图片 **/
    PHOTO,
    /** 跳转聊天 **/
    CARD,
    /** 打开大厅 **/
    MAIN,
    /** 打开好友列表 **/
    FRIEND_LIST,
    /** 关闭聊天界面回到主界面 **/
    HOME,
    /** 聊天节点错误，需重新连接 **/
    OUTLINE,
    /** 好友添加 **/
    ACTION_FRIEND_ADD(1989),
    /** 好友删除 **/
    ACTION_FRIEND_DELETE(1990),
    /** 好友拉黑 **/
    ACTION_FRIEND_BLOCK(1991),
    /** 好友解除拉黑 **/
    ACTION_FRIEND_UNBLOCK(1992),
    /** 通过或拒绝好友添加请求 **/
    ACTION_FRIEND_ADD_REQUEST_CHANGE(1993),
    /** 赠送金币 **/
    ACTION_FRIEND_GIVE_COIN(1994),
    /** 链接地址点击 **/
    ACTION_CLICK_LINK(1995),
    /** 某个用户的主页 **/
    ACTION_SHOW_PERSONAL_PAGE(1996),
    /** 双方互为好友后，一方发出的好友切磋 **/
    ACTION_FRIEND_INVITATION(1997),
    /** 群申请 **/
    ACTION_GROUP_APPLY(1998),
    /** 群邀请 **/
    ACTION_GROUP_INVITATION(2000),
    /** 切磋对战 **/
    ACTION_INVITATION(2002),
    /** 群退出 **/
    ACTION_GROUP_QUITE(2003),
    /** 群加入 **/
    ACTION_GROUP_JOIN(2004),
    /** 进房间广播 **/
    ACTION_ENTER_ROOM(2005),
    /** 退房间广播 **/
    ACTION_EXIT_ROOM(2006);

    /**
     * Entries declared without a number keep value 0, so NONE through OUTLINE share it. Compare
     * entries, not value, to tell them apart.
     */
    var value = 0
        private set

    constructor(action: Int) {
        value = action
    }
    /**
     * This constructor serves the seven plain entries and leaves value at 0.
     */
    constructor()
}
