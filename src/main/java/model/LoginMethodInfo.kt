package model

/**
 * One login method offered on a login screen: its login type, the string name of its label and
 * the drawable name of its icon.
 */
class LoginMethodInfo(
    var loginType: Int = 0,
    var titleName: String = "",
    var iconName: String = ""
)
