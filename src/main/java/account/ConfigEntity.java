/*
 * Maps one config row to an integer id and a nullable device id. The id stays null on a new object
 * until the database assigns it.
 */
package account;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

@Entity(
        tableName = "config"
)
public final class ConfigEntity {
   @PrimaryKey(
           autoGenerate = true
   )
   @ColumnInfo(name = "id")
   @JvmField
   @Nullable
   public Integer configId;
   @JvmField
   @Nullable
   public String deviceId;

}
