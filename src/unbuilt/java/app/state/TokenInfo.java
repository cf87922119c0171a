/*
 * Plain holder for a token, an integer type and a user id, exposed as public fields and through
 * accessors, with no checks on any value.
 */
package app.state;

public class TokenInfo {
    public String token;
    /**
     * Stays 0 until setType is called.
     */
    public int type;
    public String userId;

    public String getToken() {
        return this.token;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getType() {
        return this.type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
