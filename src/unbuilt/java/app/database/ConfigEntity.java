package app.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "config")
public class ConfigEntity {
    /**
     * Boxed so a new entity can carry null, letting the database choose the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    public String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getId() {
        return id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
