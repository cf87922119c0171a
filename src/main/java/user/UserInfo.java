package user;

import java.io.Serializable;

/**
 * The logged-in platform user (uout/info/get "userInfo", or a channel login answer), with the
 * session token it logged in with. One class for every caller (account, bean, entity, login, model
 * and user imports).
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** platform uid (the accounts table's longUid) */
    private String uid;
    private String cpUid;
    private String showName;
    /** login token (the "id" of the access token) */
    private String token;
    /** login type: 1 guest, 2 e-mail account, 3 google, 4 googlegame, 7 facebook, 100 inherit */
    private int loginType;
    private String registerChannelId;
    private String userName;
    /** whetherUpgrade: an old account that can be upgraded */
    private boolean update;
    private boolean loginBan;
    /** bound to a third-party or e-mail account (not a plain guest) */
    private boolean bound;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getRegisterChannelId() {
        return registerChannelId;
    }

    public void setRegisterChannelId(String registerChannelId) {
        this.registerChannelId = registerChannelId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isLoginBan() {
        return loginBan;
    }

    public void setLoginBan(boolean loginBan) {
        this.loginBan = loginBan;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /** set once this user's login has been taken over by the SDK (e.g. after a centre bind) */
    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
