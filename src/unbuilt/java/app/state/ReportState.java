/*
 * Mutable reporting record with public fields plus getters and setters. version and ready are
 * static, so their instance accessors read and write one value shared by every ReportState. reset
 * clears only the timing, token and message fields.
 */
package app.state;

public class ReportState {
    public int retryCount = 0;
    /**
     * Static field, so setVersion on any instance changes what getVersion returns on all of them.
     * Its start value is -1000.
     */
    public static int version = -1000;
    public long startTime;
    public String sessionId;
    public long endTime;
    public String message;
    public int index = 0;
    public String path;
    public String token;
    public boolean enabled = false;
    /**
     * Static and shared like version, and false until some instance calls setReady(true).
     */
    public static boolean ready;
    public boolean active;

    /**
     * retryCount, index, sessionId, path, enabled, active and both static fields keep their
     * values.
     */
    public void reset() {
        this.startTime = 0L;
        this.endTime = 0L;
        this.token = null;
        this.message = null;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getVersion() {
        return version;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getMessage() {
        return this.message;
    }

    public int getIndex() {
        return this.index;
    }

    public String getPath() {
        return this.path;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setVersion(int version) {
        ReportState.version = version;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReady(boolean ready) {
        ReportState.ready = ready;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
