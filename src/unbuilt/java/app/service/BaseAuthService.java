/*
 * Holds one static login type shared by all subclasses, read into AuthService login requests.
 */
package app.service;

import com.calvero.common.okhttp.BaseModel;

public class BaseAuthService extends BaseModel {

    public static int loginType;

    public static void setLoginType(int loginType) {
        BaseAuthService.loginType = loginType;
    }

    public static int getLoginType() {
        return loginType;
    }

}
