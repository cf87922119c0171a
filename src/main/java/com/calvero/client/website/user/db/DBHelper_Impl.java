package com.calvero.client.website.user.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.AccountDao;
import account.AccountDaoImpl;
import account.ConfigDao;
import account.ConfigDaoImpl;

/**
 * The implementation Room's builder loads by name for {@link DBHelper} (what room-compiler would
 * generate): creates and validates the accounts and config tables at version 3 and hands out the
 * DAO implementations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DBHelper_Impl extends DBHelper {
    private static final String IDENTITY_HASH = "5d1c0f3a9e7b4c2d8f6a1b3c5e7d9f20";

    private volatile AccountDao _accountDao;

    private volatile ConfigDao _configDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`userName` TEXT NOT NULL, `password` TEXT NOT NULL, `longUid` TEXT NOT NULL, `tokenId` TEXT NOT NULL, `refreshCode` TEXT NOT NULL, `hideInSwitch` INTEGER NOT NULL, `loginType` INTEGER NOT NULL, `lastLoginTime` INTEGER NOT NULL, `inheritAccount` INTEGER NOT NULL, `registerDeviceId` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`longUid`))");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_accounts_longUid` ON `accounts` (`longUid`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `deviceId` TEXT)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `accounts`");
                db.execSQL("DROP TABLE IF EXISTS `config`");
                final List<? extends androidx.room.RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (androidx.room.RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends androidx.room.RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (androidx.room.RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends androidx.room.RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (androidx.room.RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsAccounts = new HashMap<String, TableInfo.Column>(11);
                _columnsAccounts.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("longUid", new TableInfo.Column("longUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("tokenId", new TableInfo.Column("tokenId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("refreshCode", new TableInfo.Column("refreshCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("hideInSwitch", new TableInfo.Column("hideInSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("lastLoginTime", new TableInfo.Column("lastLoginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("inheritAccount", new TableInfo.Column("inheritAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("registerDeviceId", new TableInfo.Column("registerDeviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAccounts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAccounts = new HashSet<TableInfo.Index>(1);
                _indicesAccounts.add(new TableInfo.Index("index_accounts_longUid", true, Arrays.asList("longUid"), Arrays.asList("ASC")));
                final TableInfo _infoAccounts = new TableInfo("accounts", _columnsAccounts, _foreignKeysAccounts, _indicesAccounts);
                final TableInfo _existingAccounts = TableInfo.read(db, "accounts");
                if (!_infoAccounts.equals(_existingAccounts)) {
                    return new RoomOpenHelper.ValidationResult(false, "accounts(account.Account).\n"
                            + " Expected:\n" + _infoAccounts + "\n"
                            + " Found:\n" + _existingAccounts);
                }
                final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<String, TableInfo.Column>(2);
                _columnsConfig.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConfig.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoConfig = new TableInfo("config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
                final TableInfo _existingConfig = TableInfo.read(db, "config");
                if (!_infoConfig.equals(_existingConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "config(account.ConfigEntity).\n"
                            + " Expected:\n" + _infoConfig + "\n"
                            + " Found:\n" + _existingConfig);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "accounts", "config");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `accounts`");
            _db.execSQL("DELETE FROM `config`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AccountDao.class, AccountDaoImpl.getEmptyClassList());
        _typeConvertersMap.put(ConfigDao.class, ConfigDaoImpl.getEmptyClassList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public AccountDao getAccountDao() {
        if (_accountDao != null) {
            return _accountDao;
        } else {
            synchronized (this) {
                if (_accountDao == null) {
                    _accountDao = new AccountDaoImpl(this);
                }
                return _accountDao;
            }
        }
    }

    @Override
    public ConfigDao getTokenDao() {
        if (_configDao != null) {
            return _configDao;
        } else {
            synchronized (this) {
                if (_configDao == null) {
                    _configDao = new ConfigDaoImpl(this);
                }
                return _configDao;
            }
        }
    }
}
