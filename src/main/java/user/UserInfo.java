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

    // The callers' other names: longUid and currency are the uid; tokenId, accessToken, id and sku
    // the token; accountId the cpUid; accountType, type and status the login type; displayName the
    // show name; registerChannelIdLong the register channel; related and loginFlag the bound flag;
    // canUpgrade the update flag. The supplement retry passes (status, currency, sku) where the
    // account login passes (type, uid, token), keeps sku as the account's token id and finds the
    // account by currency as its uid.
    public String getLongUid() { return uid; }
    public String getCurrency() { return uid; }
    public void setCurrency(String currency) { this.uid = currency; }
    public String getTokenId() { return token; }
    public String getAccessToken() { return token; }
    public String getId() { return token; }
    public void setId(String id) { this.token = id; }
    public String getSku() { return token; }
    public void setSku(String sku) { this.token = sku; }
    public String getAccountId() { return cpUid; }
    public int getAccountType() { return loginType; }
    public int getType() { return loginType; }
    public int getStatus() { return loginType; }
    public void setStatus(int status) { this.loginType = status; }
    public String getDisplayName() { return showName; }
    public String getRegisterChannelIdLong() { return registerChannelId; }
    public void setRegisterChannelIdLong(String registerChannelId) { this.registerChannelId = registerChannelId; }
    public boolean isRelated() { return bound; }
    public void setLoginFlag(boolean loginFlag) { this.bound = loginFlag; }
    public boolean isCanUpgrade() { return update; }
    public boolean getCanUpgrade() { return update; }
}
