/*
 * Mutable login-session record whose fields are public and also reachable through getters and
 * setters. reset restores most fields to their defaults. isValid needs both authToken and
 * sessionKey, and needsLogin builds on that test to spot a valid session with no account id.
 */
package app.state;

public class LoginState {
    /**
     * -1000 is the initial value, and reset restores the same value.
     */
    public int level = -1000;
    public String accountId;
    public String sessionKey;
    public String serverTime;
    /**
     * reset does not clear callback, so it survives between sessions.
     */
    public String callback;
    public String channel;
    public String authToken;
    public boolean silent = false;
    public boolean loggedIn = false;
    public boolean verified = false;
    /**
     * Starts at 0 on construction, but reset sets -1, so a fresh object and a reset one differ
     * here.
     */
    public int count;
    /**
     * reset leaves enabled unchanged.
     */
    public boolean enabled = false;

    /**
     * Clears every field except callback and enabled.
     */
    public void reset() {
        this.level = -1000;
        this.accountId = null;
        this.sessionKey = null;
        this.authToken = null;
        this.channel = null;
        this.silent = false;
        this.loggedIn = false;
        this.verified = false;
        this.serverTime = null;
        this.count = -1;
    }

    public int getLevel() {
        return this.level;
    }

    public int getCount() {
        return this.count;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public String getServerTime() {
        return this.serverTime;
    }

    public String getCallback() {
        return this.callback;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Checks only for null, so empty strings still count as valid.
     */
    public boolean isValid() {
        return this.authToken != null && this.sessionKey != null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public boolean isVerified() {
        return this.verified;
    }

    // True when the session is valid but no account id is set yet.
    public boolean needsLogin() {
        // An invalid session never needs login. For example, authToken null returns false even
        // when accountId is empty.
        if (!this.isValid()) {
            return false;
        }
        if (this.accountId == null) {
            return true;
        }
        // length() is never negative, so this is true only for "". With token and key set and
        // accountId "", the method returns true.
        return this.accountId.length() <= 0;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
