package user;

import java.io.Serializable;

/**
 * The session a login answer hands out (its "accessToken" object): token id, uid, refresh code and
 * flags. One class for every caller (bean, entity, login, model and user imports).
 */
public class TokenInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** token id ("id") */
    private String token;
    private String uid;
    private String refreshCode;
    private String deviceId;
    private long createTime;
    private long expireTime;
    /** authType */
    private int loginType;
    /** envelope code of the answer */
    private int code;
    private boolean newUser;
    /** whetherUpgrade */
    private boolean update;
    private boolean loginBan;
    /** 1 when the saved account logged in through inherit login */
    private int inheritAccountFlag;
    /** false for a session kept only to finish a pending supplement login */
    private boolean autoLogin = true;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshCode() {
        return refreshCode;
    }

    public void setRefreshCode(String refreshCode) {
        this.refreshCode = refreshCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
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

    public int getInheritAccountFlag() {
        return inheritAccountFlag;
    }

    public void setInheritAccountFlag(int inheritAccountFlag) {
        this.inheritAccountFlag = inheritAccountFlag;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    // The callers' other names: tokenId, accessToken, id and sku are the token; longUid, userId and
    // currency the uid; refreshToken and description the refresh code; type the login type;
    // newRegister the new-user flag; oldUser the login ban. The supplement's description is what
    // its retry stores as the account's refresh code.
    public String getTokenId() { return token; }
    public void setTokenId(String tokenId) { this.token = tokenId; }
    public String getAccessToken() { return token; }
    public String getId() { return token; }
    public void setId(String id) { this.token = id; }
    public String getSku() { return token; }
    public void setSku(String sku) { this.token = sku; }
    public String getLongUid() { return uid; }
    public void setLongUid(String longUid) { this.uid = longUid; }
    public String getUserId() { return uid; }
    public String getCurrency() { return uid; }
    public void setCurrency(String currency) { this.uid = currency; }
    public String getRefreshToken() { return refreshCode; }
    public String getDescription() { return refreshCode; }
    public void setDescription(String description) { this.refreshCode = description; }
    public int getType() { return loginType; }
    public void setType(int type) { this.loginType = type; }
    public int loginType() { return loginType; }
    public boolean isNewRegister() { return newUser; }
    public boolean isOldUser() { return loginBan; }
}
