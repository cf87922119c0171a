/*
 * Backs ConfigDao with SQLite statements that Room runs against the given database. The
 * constructor builds insert, delete and update adapters keyed on the id column. Each write method
 * runs one of them inside a transaction that commits only when no exception was thrown. getConfig
 * reads at most one row into a new ConfigEntity, or returns null when the table is empty.
 */
package account;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigDaoImpl implements ConfigDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ConfigEntity> __insertionAdapterOfConfigEntity;

  public final EntityDeletionOrUpdateAdapter<ConfigEntity> __deletionAdapterOfConfigEntity;

  public final EntityDeletionOrUpdateAdapter<ConfigEntity> __updateAdapterOfConfigEntity;

  public ConfigDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR ABORT, so a row reusing an existing id throws and the transaction rolls back,
    // unlike the account table's replace.
    this.__insertionAdapterOfConfigEntity = new EntityInsertionAdapter<ConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `config` (`id`,`deviceId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final ConfigEntity value) {
        if (value.configId == null) {
          stmt.bindNull(1);
        } else {
          // The Integer is unboxed and widened to long for binding.
          stmt.bindLong(1, value.configId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
      }
    };
    this.__deletionAdapterOfConfigEntity = new EntityDeletionOrUpdateAdapter<ConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `config` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final ConfigEntity value) {
        // A null id makes the WHERE compare against NULL, which matches nothing. Deleting an
        // entity whose id was never filled in therefore leaves the table unchanged.
        if (value.configId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.configId);
        }
      }
    };
    this.__updateAdapterOfConfigEntity = new EntityDeletionOrUpdateAdapter<ConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `config` SET `id` = ?,`deviceId` = ? WHERE `id` = ?";
      }

      // Placeholder 3 is the WHERE key, bound from the same configId as placeholder 1, so the id
      // itself never changes.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final ConfigEntity value) {
        if (value.configId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.configId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        if (value.configId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.configId);
        }
      }
    };
  }

  // Begin, insert, mark successful, then end in finally. A thrown abort skips the success mark, so
  // the insert is rolled back.
  @Override
  public void insertConfig(@NonNull final ConfigEntity config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigEntity.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConfig(@NonNull final ConfigEntity config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfConfigEntity.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConfig(@NonNull final ConfigEntity config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfConfigEntity.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Fields are assigned after construction because ConfigEntity exposes public fields and declares
  // no constructor that takes them.
  @Override
  public ConfigEntity getConfig() {
    final String _sql = "SELECT * FROM config LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final ConfigEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new ConfigEntity();
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _result.configId = null;
        } else {
          // The getInt result is boxed into the Integer field.
          _result.configId = _cursor.getInt(_cursorIndexOfConfigId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _result.deviceId = null;
        } else {
          _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
