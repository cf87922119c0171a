/*
 * Serializable bean of five numeric fields, three int and two long, each public and each with a
 * plain getter and setter; it holds no logic.
 */
package com.calvero.client.core.entity;

import java.io.Serializable;

public class NotifiedLogEvent implements Serializable {
    /**
     * Keep this ID fixed so streams written before compatible edits still deserialize.
     */
    private static final long serialVersionUID = -2049663788279426165L;
    public int type;
    public long timestamp;
    public int level;
    public long logTime;
    public int count;

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    public long getLogTime() {
        return logTime;
    }

    public int getCount() {
        return count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
