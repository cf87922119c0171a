/*
 * Declares Room reads and writes for the config table. The one read returns a single row.
 */
package account;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import org.jetbrains.annotations.NotNull;

@Dao
public interface ConfigDao {
    /**
     * There is no ORDER BY, so with several rows the one returned is not fixed.
     */
    @Query("SELECT * FROM config LIMIT 1")
    @NotNull
    ConfigEntity getConfig();

    @Insert
    void insertConfig(@NotNull ConfigEntity config);

    @Update
    void updateConfig(@NotNull ConfigEntity config);

    @Delete
    void deleteConfig(@NotNull ConfigEntity config);
}
