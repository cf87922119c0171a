/*
 * Mutable holder for a notice's title, message, token and integer status, read and written through
 * plain getters and setters, with no checks on any value.
 */
package info;

/**
 * 微端消息通告信息
 */
public class NoticeInfo {
    public static final String ZERO = "0";
    public String title;
    public String message;
    public String token;
    /**
     * Starts at -1000, so an instance reports -1000 until setStatus assigns a real status.
     */
    public int status = -1000;

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
