/*
 * Defines the Room database that stores Account and ConfigEntity rows at schema version 3, and
 * hands out one shared instance for the whole process. getDatabase builds that instance lazily
 * with double-checked locking, and the three alias methods all delegate to it. The instance is
 * built against the application context, allows queries on the main thread, and registers both
 * migrations. Room can therefore upgrade an older file step by step, running 1→2 and then 2→3,
 * before any DAO call reaches the tables.
 */
package com.calvero.client.website.user.db

import account.Account
import account.AccountDao
import account.ConfigDao
import account.ConfigEntity
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.calvero.common.utils.NtsLog

/**
 * The version must equal the end of the migration chain. Raising it without a matching Migration
 * leaves Room no upgrade path, and since no destructive fallback is configured, opening the
 * database then fails.
 */
@Database(
    entities = [Account::class, ConfigEntity::class],
    version = 3,
    exportSchema = false // 不导出 schema
)
abstract class DBHelper : RoomDatabase() {

    /**
     * Room generates the implementations of these DAOs. They are declared nullable, so callers
     * reach them through safe calls.
     */
    abstract val accountDao: AccountDao?
    abstract val tokenDao: ConfigDao?

    companion object {
        private const val DB_NAME = "accounts_store.db"

        // @Volatile makes the write done inside the synchronized block visible to threads that
        // read INSTANCE on the unlocked fast path.
        @Volatile
        private var INSTANCE: DBHelper? = null

        /**
         * 获取数据库单例实例
         *
         * @param context 应用上下文
         * @return Room 数据库实例
         */
        fun getDatabase(context: Context): DBHelper {
            // The first null check skips the lock once the database exists. The second check
            // inside the lock stops two threads that raced past the first check from building two
            // databases.
            return INSTANCE ?: synchronized(this) {
                // Passing applicationContext keeps the singleton from holding an Activity.
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    DBHelper::class.java,
                    DB_NAME
                )
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build()
                INSTANCE = instance
                instance
            }
        }

        // The callers' other names for getDatabase.
        fun getInstance(context: Context): DBHelper = getDatabase(context)

        fun getDbHelper(context: Context): DBHelper = getDatabase(context)

        fun from(context: Context): DBHelper = getDatabase(context)

        /**
         * 数据库版本号从 1 → 2 的升级：为 accounts 表增加字段
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            // The NOT NULL column needs the DEFAULT so that existing rows get 0. registerDeviceId
            // is nullable, so existing rows get NULL there.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE 'accounts' ADD COLUMN 'isInheritAccount' INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE 'accounts' ADD COLUMN 'registerDeviceId' TEXT")
            }
        }

        /**
         * 数据库版本号从 2 → 3 的升级
         * 步骤：
         * 1. 创建新表 accounts_new，所有字段均为非空
         * 2. 将旧表 accounts 的数据复制到新表 accounts_new，空值以默认值代替
         * 3. 删除旧表 accounts
         * 4. 将 accounts_new 重命名为 accounts
         * 5. 创建 longUid 唯一索引
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            // SQLite's ALTER TABLE cannot make existing columns NOT NULL, so the table is rebuilt
            // and renamed. The copy also renames isInheritAccount to inheritAccount and
            // isHideInSwitch to hideInSwitch. longUid, userName, tokenId, refreshCode and
            // loginType are copied without IFNULL, so every old row must already hold values
            // there; otherwise the INSERT fails and the catch below rethrows.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 使用异常捕获，记录失败原因后重新抛出
                try {
                    // 1.创建新表，并初始化所有字段
                    database.execSQL(
                        """
            CREATE TABLE 'accounts_new' (
                'longUid' TEXT NOT NULL ,
                'userName' TEXT NOT NULL,
                'password' TEXT NOT NULL,
                'tokenId' TEXT NOT NULL,
                'refreshCode' TEXT NOT NULL,
                'inheritAccount' INTEGER NOT NULL,
                'registerDeviceId' TEXT NOT NULL,
                'hideInSwitch' INTEGER NOT NULL ,
                'loginType' INTEGER NOT NULL ,
                'lastLoginTime' INTEGER NOT NULL,
                'updateTime' INTEGER NOT NULL,
                PRIMARY KEY('longUid')
                
            )
            """
                    )
                    // 2.复制旧表数据到新表，并做空值保护
                    database.execSQL(
                        """
            INSERT INTO 'accounts_new' (longUid, userName, password, tokenId, refreshCode, inheritAccount, registerDeviceId, hideInSwitch, loginType, lastLoginTime, updateTime)
            SELECT longUid, userName, IFNULL(password, ''), tokenId, refreshCode, IFNULL(isInheritAccount, 0), IFNULL(registerDeviceId,''), IFNULL(isHideInSwitch, 0), loginType, IFNULL(lastLoginTime, 0),IFNULL(updateTime, 0)   
            FROM 'accounts'
            """
                    )
                    // 3.删除旧表
                    database.execSQL("DROP TABLE 'accounts'")

                    // 4.重命名新表为旧表名
                    database.execSQL("ALTER TABLE 'accounts_new' RENAME TO 'accounts'")

                    // 5.创建索引
                    database.execSQL("CREATE UNIQUE INDEX 'index_accounts_longUid' ON 'accounts' ('longUid' ASC)")
                } catch (e: Exception) {
                    // The exception is logged and rethrown so the upgrade is rolled back.
                    NtsLog.errorAll("DBHelper", "migrate: failed!", e.toString())
                    // Rethrowing lets Room see the failure instead of recording version 3 over a
                    // half-rebuilt table.
                    throw e
                }
            }
        }

    }


}
