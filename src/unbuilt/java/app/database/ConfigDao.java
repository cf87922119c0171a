/*
 * Declares access to the config table: insert, update and delete by entity, and getConfig, which
 * returns one row or null.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface ConfigDao {
    @Insert
    void insertConfig(ConfigEntity config);

    @Update
    void updateConfig(ConfigEntity config);

    @Delete
    void deleteConfig(ConfigEntity config);

    @Query("SELECT * FROM config LIMIT 1")
        ConfigEntity getConfig();
}
