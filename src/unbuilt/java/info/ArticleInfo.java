/*
 * Mutable bean for an article listing. It holds the page number and size, start, end and update
 * times, a duration, and text fields for title, content, author and two links. It also has
 * finished, enabled and visible flags, each with a getter and setter. No method validates or
 * relates these values, so callers must keep them consistent, for example endTime not before
 * startTime.
 */
package info;

public class ArticleInfo {
    public static final String ZERO = "0";
    /**
     * pageNo and pageSize are not range-checked, so zero or negative values are stored as given.
     */
    public int pageNo;
    public int pageSize;
    /**
     * The long time fields and duration have no unit fixed here, and their setters store values
     * unchanged.
     */
    public long startTime;
    public long endTime;
    public String title;
    public long duration;
    public String content;
    /**
     * The explicit false matches Java's default for boolean fields, as enabled and visible already
     * get.
     */
    public boolean finished = false;
    public boolean enabled;
    public String url;
    public boolean visible;
    public String imageUrl;
    public long updateTime;
    public String author;

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
