/*
 * Maps Account objects to and from rows of the accounts table through Room. Writes go through
 * adapters or shared compiled statements built once in the constructor, and each write runs in its
 * own transaction that commits only if the statement completes. Reads bind their arguments to a
 * pooled query, look up every column by name, and copy each row field by field into a new Account,
 * keeping SQL NULL as Java null for the nullable fields. Deletes, updates and hiding all match on
 * longUid, and hidden rows (isHideInSwitch = 1) drop out of the visible list.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AccountDaoImpl implements AccountDao {
  /**
   * Database that every statement below runs against; it also supplies the transactions and the
   * thread check that each public method makes first.
   */
  public final RoomDatabase __db;

  /**
   * Writes all eleven columns with INSERT OR REPLACE, so an insert that collides with an existing
   * unique or primary key replaces that row instead of failing.
   */
  public final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  /**
   * Deletes by longUid only; the other fields of the passed Account play no part.
   */
  public final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;

  /**
   * Rewrites every column of the row whose longUid equals the Account's own longUid.
   */
  public final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  /**
   * Compiled once and reused by hideAccount; whoever acquires it must release it so it can be
   * handed out again.
   */
  public final SharedSQLiteStatement __preparedStmtOfHideAccount;

  /**
   * Same acquire and release contract as the hide statement, used by deleteAccountByUid.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAccountByUid;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the bind indices below, from userName at 1 to
        // updateTime at 11; adding or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `accounts` (`userName`,`password`,`longUid`,`tokenId`,`refreshCode`,`isHideInSwitch`,`loginType`,`lastLoginTime`,`isInheritAccount`,`registerDeviceId`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // Each nullable getter is checked so that a Java null becomes SQL NULL rather than being
        // handed to bindString or bindLong.
        if (value.getUserName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        if (value.getLongUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongUid());
        }
        if (value.getTokenId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenId());
        }
        if (value.getRefreshCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefreshCode());
        }
        if (value.getIsHideInSwitch() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getIsHideInSwitch());
        }
        if (value.getLoginType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLoginType());
        }
        if (value.getLastLoginTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastLoginTime());
        }
        // isInheritAccount is bound with no null check, so its getter must yield a value; the read
        // side likewise takes it with getInt and no isNull test.
        stmt.bindLong(9, value.getIsInheritAccount());
        if (value.getRegisterDeviceId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRegisterDeviceId());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUpdateTime());
        }
      }
    };
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // A null longUid binds NULL, and `longUid = NULL` is never true in SQL, so such an Account
        // deletes nothing.
        return "DELETE FROM `accounts` WHERE `longUid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getLongUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLongUid());
        }
      }
    };
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw, which rolls back
        // the surrounding transaction in updateAccount.
        return "UPDATE OR ABORT `accounts` SET `userName` = ?,`password` = ?,`longUid` = ?,`tokenId` = ?,`refreshCode` = ?,`isHideInSwitch` = ?,`loginType` = ?,`lastLoginTime` = ?,`isInheritAccount` = ?,`registerDeviceId` = ?,`updateTime` = ? WHERE `longUid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getUserName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        if (value.getLongUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongUid());
        }
        if (value.getTokenId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenId());
        }
        if (value.getRefreshCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefreshCode());
        }
        if (value.getIsHideInSwitch() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getIsHideInSwitch());
        }
        if (value.getLoginType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLoginType());
        }
        if (value.getLastLoginTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastLoginTime());
        }
        stmt.bindLong(9, value.getIsInheritAccount());
        if (value.getRegisterDeviceId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRegisterDeviceId());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUpdateTime());
        }
        // Parameter 12 is the WHERE key and reuses the same longUid as parameter 3, so an update
        // cannot move a row to a different longUid; it only rewrites the row already holding it.
        if (value.getLongUid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLongUid());
        }
      }
    };
    this.__preparedStmtOfHideAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1; getVisibleAccounts keeps only rows where it equals 0, so a hidden
        // account leaves that list but stays in the table.
        final String _query = "UPDATE accounts SET isHideInSwitch = 1 WHERE longUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAccountByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as deleteAccount, but keyed by a bare uid string, so no Account object is
        // needed.
        final String _query = "DELETE FROM accounts WHERE longUid = ?";
        return _query;
      }
    };
  }

  /**
   * Every Account column is bound as a string or an integer directly, so no type converters are
   * required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAccount(final Account account) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction is marked successful only after handle returns, so an exception skips
      // setTransactionSuccessful and endTransaction then rolls the delete back.
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      // Being in finally, endTransaction runs on every path and commits only when the transaction
      // was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void updateAccount(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this longUid, nothing is inserted and no error is raised; the update simply
      // affects zero rows.
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAccounts(final Account... accounts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All accounts are written in one transaction: if the third of five fails, the first two are
      // rolled back as well. An empty array inserts nothing and commits.
      __insertionAdapterOfAccount.insert(accounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Account> getVisibleAccounts() {
    // Rows with NULL isHideInSwitch fail `= 0` and are excluded along with hidden ones. SQLite
    // sorts NULL below every value, so rows with NULL updateTime come last in this descending
    // order.
    final String _sql = "SELECT * FROM accounts WHERE isHideInSwitch = 0  ORDER BY updateTime DESC";
    // The second argument is the number of bind parameters, none here; release in the finally
    // block hands the pooled query back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in finally whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are found by column name, so column order in the table does not matter; a missing
      // column throws here before any row is read.
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLongUid = CursorUtil.getColumnIndexOrThrow(_cursor, "longUid");
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfRefreshCode = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshCode");
      final int _cursorIndexOfIsHideInSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideInSwitch");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfIsInheritAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isInheritAccount");
      final int _cursorIndexOfRegisterDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "registerDeviceId");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Capacity comes from the row count; an empty result gives an empty list, never null.
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        _item = new Account();
        final String _tmpUserName;
        // isNull is tested first so that a SQL NULL reaches the setter as Java null instead of
        // whatever the cursor's getter returns for NULL.
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _item.setPassword(_tmpPassword);
        final String _tmpLongUid;
        if (_cursor.isNull(_cursorIndexOfLongUid)) {
          _tmpLongUid = null;
        } else {
          _tmpLongUid = _cursor.getString(_cursorIndexOfLongUid);
        }
        _item.setLongUid(_tmpLongUid);
        final String _tmpTokenId;
        if (_cursor.isNull(_cursorIndexOfTokenId)) {
          _tmpTokenId = null;
        } else {
          _tmpTokenId = _cursor.getString(_cursorIndexOfTokenId);
        }
        _item.setTokenId(_tmpTokenId);
        final String _tmpRefreshCode;
        if (_cursor.isNull(_cursorIndexOfRefreshCode)) {
          _tmpRefreshCode = null;
        } else {
          _tmpRefreshCode = _cursor.getString(_cursorIndexOfRefreshCode);
        }
        _item.setRefreshCode(_tmpRefreshCode);
        final Integer _tmpIsHideInSwitch;
        if (_cursor.isNull(_cursorIndexOfIsHideInSwitch)) {
          _tmpIsHideInSwitch = null;
        } else {
          _tmpIsHideInSwitch = _cursor.getInt(_cursorIndexOfIsHideInSwitch);
        }
        _item.setIsHideInSwitch(_tmpIsHideInSwitch);
        final Integer _tmpLoginType;
        if (_cursor.isNull(_cursorIndexOfLoginType)) {
          _tmpLoginType = null;
        } else {
          _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        }
        _item.setLoginType(_tmpLoginType);
        final Long _tmpLastLoginTime;
        if (_cursor.isNull(_cursorIndexOfLastLoginTime)) {
          _tmpLastLoginTime = null;
        } else {
          _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        }
        _item.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpIsInheritAccount;
        // Read with no isNull test, matching the unconditional bind on insert and update.
        _tmpIsInheritAccount = _cursor.getInt(_cursorIndexOfIsInheritAccount);
        _item.setIsInheritAccount(_tmpIsInheritAccount);
        final String _tmpRegisterDeviceId;
        if (_cursor.isNull(_cursorIndexOfRegisterDeviceId)) {
          _tmpRegisterDeviceId = null;
        } else {
          _tmpRegisterDeviceId = _cursor.getString(_cursorIndexOfRegisterDeviceId);
        }
        _item.setRegisterDeviceId(_tmpRegisterDeviceId);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query to Room's pool for reuse, so the statement must not be touched
      // after this.
      _statement.release();
    }
  }

  @Override
  public void hideAccount(final String longUid) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound again on every call; the finally block ends the transaction
    // first and only then releases the statement for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfHideAccount.acquire();
    int _argIndex = 1;
    // A null uid binds NULL, which matches no row, so hiding with null changes nothing.
    if (longUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, longUid);
    }
    // The transaction wraps only the execution; the affected-row count from executeUpdateDelete is
    // discarded, so hiding an unknown uid is not reported.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfHideAccount.release(_stmt);
    }
  }

  @Override
  public List<Account> getAccountsByLoginType(final int loginType) {
    // There is no isHideInSwitch filter, so hidden accounts are returned too. Accounts with NULL
    // loginType never match, and ordering is the same as in getVisibleAccounts: newest updateTime
    // first, NULL last.
    final String _sql = "SELECT * FROM accounts WHERE loginType = ?  ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is bound as a long.
    _statement.bindLong(_argIndex, loginType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLongUid = CursorUtil.getColumnIndexOrThrow(_cursor, "longUid");
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfRefreshCode = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshCode");
      final int _cursorIndexOfIsHideInSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideInSwitch");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfIsInheritAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isInheritAccount");
      final int _cursorIndexOfRegisterDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "registerDeviceId");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        _item = new Account();
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _item.setPassword(_tmpPassword);
        final String _tmpLongUid;
        if (_cursor.isNull(_cursorIndexOfLongUid)) {
          _tmpLongUid = null;
        } else {
          _tmpLongUid = _cursor.getString(_cursorIndexOfLongUid);
        }
        _item.setLongUid(_tmpLongUid);
        final String _tmpTokenId;
        if (_cursor.isNull(_cursorIndexOfTokenId)) {
          _tmpTokenId = null;
        } else {
          _tmpTokenId = _cursor.getString(_cursorIndexOfTokenId);
        }
        _item.setTokenId(_tmpTokenId);
        final String _tmpRefreshCode;
        if (_cursor.isNull(_cursorIndexOfRefreshCode)) {
          _tmpRefreshCode = null;
        } else {
          _tmpRefreshCode = _cursor.getString(_cursorIndexOfRefreshCode);
        }
        _item.setRefreshCode(_tmpRefreshCode);
        final Integer _tmpIsHideInSwitch;
        if (_cursor.isNull(_cursorIndexOfIsHideInSwitch)) {
          _tmpIsHideInSwitch = null;
        } else {
          _tmpIsHideInSwitch = _cursor.getInt(_cursorIndexOfIsHideInSwitch);
        }
        _item.setIsHideInSwitch(_tmpIsHideInSwitch);
        final Integer _tmpLoginType;
        if (_cursor.isNull(_cursorIndexOfLoginType)) {
          _tmpLoginType = null;
        } else {
          _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        }
        _item.setLoginType(_tmpLoginType);
        final Long _tmpLastLoginTime;
        if (_cursor.isNull(_cursorIndexOfLastLoginTime)) {
          _tmpLastLoginTime = null;
        } else {
          _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        }
        _item.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpIsInheritAccount;
        _tmpIsInheritAccount = _cursor.getInt(_cursorIndexOfIsInheritAccount);
        _item.setIsInheritAccount(_tmpIsInheritAccount);
        final String _tmpRegisterDeviceId;
        if (_cursor.isNull(_cursorIndexOfRegisterDeviceId)) {
          _tmpRegisterDeviceId = null;
        } else {
          _tmpRegisterDeviceId = _cursor.getString(_cursorIndexOfRegisterDeviceId);
        }
        _item.setRegisterDeviceId(_tmpRegisterDeviceId);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Account getAccountByUid(final String longUid) {
    // No ORDER BY or LIMIT, so if several rows share a longUid, only the first row the cursor
    // yields is mapped.
    final String _sql = "SELECT * FROM accounts WHERE longUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL and therefore matches nothing, so the method returns null.
    if (longUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, longUid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLongUid = CursorUtil.getColumnIndexOrThrow(_cursor, "longUid");
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfRefreshCode = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshCode");
      final int _cursorIndexOfIsHideInSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideInSwitch");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfIsInheritAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isInheritAccount");
      final int _cursorIndexOfRegisterDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "registerDeviceId");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final Account _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        _result = new Account();
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _result.setUserName(_tmpUserName);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(_tmpPassword);
        final String _tmpLongUid;
        if (_cursor.isNull(_cursorIndexOfLongUid)) {
          _tmpLongUid = null;
        } else {
          _tmpLongUid = _cursor.getString(_cursorIndexOfLongUid);
        }
        _result.setLongUid(_tmpLongUid);
        final String _tmpTokenId;
        if (_cursor.isNull(_cursorIndexOfTokenId)) {
          _tmpTokenId = null;
        } else {
          _tmpTokenId = _cursor.getString(_cursorIndexOfTokenId);
        }
        _result.setTokenId(_tmpTokenId);
        final String _tmpRefreshCode;
        if (_cursor.isNull(_cursorIndexOfRefreshCode)) {
          _tmpRefreshCode = null;
        } else {
          _tmpRefreshCode = _cursor.getString(_cursorIndexOfRefreshCode);
        }
        _result.setRefreshCode(_tmpRefreshCode);
        final Integer _tmpIsHideInSwitch;
        if (_cursor.isNull(_cursorIndexOfIsHideInSwitch)) {
          _tmpIsHideInSwitch = null;
        } else {
          _tmpIsHideInSwitch = _cursor.getInt(_cursorIndexOfIsHideInSwitch);
        }
        _result.setIsHideInSwitch(_tmpIsHideInSwitch);
        final Integer _tmpLoginType;
        if (_cursor.isNull(_cursorIndexOfLoginType)) {
          _tmpLoginType = null;
        } else {
          _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        }
        _result.setLoginType(_tmpLoginType);
        final Long _tmpLastLoginTime;
        if (_cursor.isNull(_cursorIndexOfLastLoginTime)) {
          _tmpLastLoginTime = null;
        } else {
          _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        }
        _result.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpIsInheritAccount;
        _tmpIsInheritAccount = _cursor.getInt(_cursorIndexOfIsInheritAccount);
        _result.setIsInheritAccount(_tmpIsInheritAccount);
        final String _tmpRegisterDeviceId;
        if (_cursor.isNull(_cursorIndexOfRegisterDeviceId)) {
          _tmpRegisterDeviceId = null;
        } else {
          _tmpRegisterDeviceId = _cursor.getString(_cursorIndexOfRegisterDeviceId);
        }
        _result.setRegisterDeviceId(_tmpRegisterDeviceId);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        // Callers must handle null, which here means no row matched the uid.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAccountByUid(final String longUid) {
    __db.assertNotSuspendingTransaction();
    // Binding happens on the acquired shared statement before the transaction opens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAccountByUid.acquire();
    int _argIndex = 1;
    if (longUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, longUid);
    }
    __db.beginTransaction();
    try {
      // Deletes every row with this uid; an unknown or null uid deletes none and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAccountByUid.release(_stmt);
    }
  }
}
