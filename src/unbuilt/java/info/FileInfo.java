/*
 * Mutable record of a file's path, size and name with getters and setters. Nothing ties name to
 * path.
 */
package info;

/**
 * 文件信息
 */
public class FileInfo {
    public String path;
    /**
     * Defaults to 0 and is stored unchecked, so negative sizes pass through.
     */
    public long size;
    public String name;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }
}
