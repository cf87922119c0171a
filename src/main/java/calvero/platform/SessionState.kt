package calvero.platform

/**
 * Session 状态容器
 */
object SessionState {
    /** 用户 ID */
    var userId: String = ""

    /** Session 令牌 */
    var sessionToken: String = ""

    /** 设备 ID */
    var deviceId: String = ""
}
