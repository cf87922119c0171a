package account;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.JvmField;

import annotations.Nullable2;

@Entity(
        tableName = "config"
)
public final class ConfigEntity {
   /**
    * A null configId on insert lets SQLite assign the next id.
    */
   @PrimaryKey(
           autoGenerate = true
   )
   @ColumnInfo(name = "id")
   @JvmField
   @Nullable2
   public Integer configId;
   @JvmField
   @Nullable2
   public String deviceId;

}
