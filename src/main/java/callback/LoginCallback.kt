package callback

import user.UserInfo

/**
 * Result of a platform login: 200 logged in, 3 logged out, 4 resumed, 1100 failed, 1200 cancelled;
 * userInfo is the logged-in user on 200/4.
 */
interface LoginCallback {
    fun onLoginResult(resultCode: Int, logInfo: UserInfo?)
}
