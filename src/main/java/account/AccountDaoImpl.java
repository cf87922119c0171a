/*
 * Backs AccountDao with SQLite statements that Room runs against the given database. The
 * constructor builds one adapter or shared statement per write, and each holds its SQL and a bind
 * step that maps Account getters to numbered placeholders. The write methods run these inside a
 * transaction that commits only when no exception was thrown. The three reads bind their argument
 * into a pooled query and resolve each column index once by name. They then build one Account per
 * row with the same eleven-argument constructor. Each shared statement, pooled query and cursor
 * taken here is released or closed in a finally block.
 */
package account;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDaoImpl implements AccountDao {
  // The database that all adapters and shared statements below are tied to; it also opens the
  // transactions and cursors used by each method.
  public final RoomDatabase __db;

  // Writes every column with INSERT OR REPLACE. A row that clashes on a key column is deleted and
  // the new one written, so a stored hideInSwitch of 1 is overwritten by whatever flag the passed
  // Account carries.
  public final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  // Deletes by longUid alone; every other field of the passed Account is ignored.
  public final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;

  // Overwrites all eleven columns of the row whose longUid matches the passed Account's longUid.
  public final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  // One compiled statement, reused across calls through acquire and release instead of being
  // prepared on each call.
  public final SharedSQLiteStatement __preparedStmtOfHideAccount;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAccountByUid;

  // Only builds the adapters and shared statements here; their SQL is supplied through createQuery
  // when a statement is first needed.
  public AccountDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `accounts` (`userName`,`password`,`longUid`,`tokenId`,`refreshCode`,`hideInSwitch`,`loginType`,`lastLoginTime`,`inheritAccount`,`registerDeviceId`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column order in createQuery, from 1 for userName to 11 for
      // updateTime. Nullable text columns get bindNull because bindString does not accept null.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final Account value) {
        if (value.getUserNameText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserNameText());
        }
        if (value.getPasswordText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPasswordText());
        }
        if (value.getLongUidText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongUidText());
        }
        if (value.getTokenIdText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenIdText());
        }
        if (value.getRefreshCodeText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefreshCodeText());
        }
        // Numeric getters go through bindLong, so int flags are widened to long; a hideInSwitch
        // flag of 1 is stored as the integer 1.
        stmt.bindLong(6, value.getHideInSwitchFlag());
        stmt.bindLong(7, value.getLoginTypeCode());
        stmt.bindLong(8, value.getLastLoginMillis());
        stmt.bindLong(9, value.getInheritAccountFlag());
        if (value.getRegisterDeviceIdText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRegisterDeviceIdText());
        }
        stmt.bindLong(11, value.getUpdateTimeValue());
      }
    };
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `accounts` WHERE `longUid` = ?";
      }

      // Only the key is bound. A null longUid makes the WHERE compare against NULL, which SQL
      // never counts as equal, so nothing is deleted.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final Account value) {
        if (value.getLongUidText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLongUidText());
        }
      }
    };
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint failure throws, which leaves updateAccount's transaction
        // unmarked so it rolls back. A longUid with no stored row changes nothing and raises
        // nothing.
        return "UPDATE OR ABORT `accounts` SET `userName` = ?,`password` = ?,`longUid` = ?,`tokenId` = ?,`refreshCode` = ?,`hideInSwitch` = ?,`loginType` = ?,`lastLoginTime` = ?,`inheritAccount` = ?,`registerDeviceId` = ?,`updateTime` = ? WHERE `longUid` = ?";
      }

      // Placeholders 1 to 11 mirror the insert binding, and placeholder 12 is the WHERE key. The
      // row is therefore found by the Account's own longUid, and longUid is rewritten to that same
      // value.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final Account value) {
        if (value.getUserNameText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserNameText());
        }
        if (value.getPasswordText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPasswordText());
        }
        if (value.getLongUidText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongUidText());
        }
        if (value.getTokenIdText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenIdText());
        }
        if (value.getRefreshCodeText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRefreshCodeText());
        }
        stmt.bindLong(6, value.getHideInSwitchFlag());
        stmt.bindLong(7, value.getLoginTypeCode());
        stmt.bindLong(8, value.getLastLoginMillis());
        stmt.bindLong(9, value.getInheritAccountFlag());
        if (value.getRegisterDeviceIdText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRegisterDeviceIdText());
        }
        stmt.bindLong(11, value.getUpdateTimeValue());
        // The same value as placeholder 3, bound a second time for the WHERE clause.
        if (value.getLongUidText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLongUidText());
        }
      }
    };
    // Sets the hidden flag without loading or rewriting the other columns of the row.
    this.__preparedStmtOfHideAccount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE accounts SET hideInSwitch = 1 WHERE longUid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAccountByUid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM accounts WHERE longUid = ?";
        return _query;
      }
    };
  }

  // Begin, run, mark successful, then end in finally. If the insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the write back.
  @Override
  public void insertAccount(@NonNull final Account accounts) {
    // Room check that throws if this blocking call is made from within a suspending transaction's
    // context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(accounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A longUid that has no row is not an error here, because the affected-row count returned by
  // handle is discarded.
  @Override
  public void deleteAccount(@NonNull final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The row count from handle is dropped, so a caller cannot tell an update that matched a row
  // from one that matched none.
  @Override
  public void updateAccount(@NonNull final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The argument is bound before the transaction opens. The shared statement is released after
  // endTransaction in the same finally, so it goes back to its slot whether or not execution
  // throws.
  @Override
  public void hideAccount(@NonNull final String longUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfHideAccount.acquire();
    int _argIndex = 1;
    // A null longUid binds NULL, which matches no row, so the call then changes nothing.
    if (longUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, longUid);
    }
    __db.beginTransaction();
    try {
      // The count of affected rows is ignored; an unknown longUid leaves the table as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfHideAccount.release(_stmt);
    }
  }

  // Same shape as hideAccount but removes the row. Unlike deleteAccount, it needs only the key
  // string, not a loaded Account.
  @Override
  public void deleteAccountByUid(@NonNull final String longUid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAccountByUid.acquire();
    int _argIndex = 1;
    if (longUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, longUid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAccountByUid.release(_stmt);
    }
  }

  // Reads without opening a transaction and returns the first matching row, or null when none
  // matches. Hidden rows are returned too, since this query has no hideInSwitch filter.
  @Override
  @Nullable
  public Account getAccountByUid(@NonNull final String longUid) {
    final String _sql = "SELECT * FROM accounts WHERE longUid = ?";
    // Pooled query object with one argument slot, which matches the single placeholder bound
    // below; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (longUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, longUid);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false skips copying the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once, before any row is read. A missing column throws here
      // instead of mapping values into the wrong fields.
      final int _cursorIndexOfUserNameText = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPasswordText = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLongUidText = CursorUtil.getColumnIndexOrThrow(_cursor, "longUid");
      final int _cursorIndexOfTokenIdText = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfRefreshCodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshCode");
      final int _cursorIndexOfHideInSwitchFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "hideInSwitch");
      final int _cursorIndexOfLoginTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfLastLoginMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfInheritAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "inheritAccount");
      final int _cursorIndexOfRegisterDeviceIdText = CursorUtil.getColumnIndexOrThrow(_cursor, "registerDeviceId");
      final int _cursorIndexOfUpdateTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final Account _result;
      // Only the first row is used; moveToFirst returns false on an empty result, which gives
      // null.
      if (_cursor.moveToFirst()) {
        final String _tmpUserNameText;
        // Each nullable text column maps SQL NULL to a Java null explicitly before it is passed to
        // the constructor.
        if (_cursor.isNull(_cursorIndexOfUserNameText)) {
          _tmpUserNameText = null;
        } else {
          _tmpUserNameText = _cursor.getString(_cursorIndexOfUserNameText);
        }
        final String _tmpPasswordText;
        if (_cursor.isNull(_cursorIndexOfPasswordText)) {
          _tmpPasswordText = null;
        } else {
          _tmpPasswordText = _cursor.getString(_cursorIndexOfPasswordText);
        }
        final String _tmpLongUidText;
        if (_cursor.isNull(_cursorIndexOfLongUidText)) {
          _tmpLongUidText = null;
        } else {
          _tmpLongUidText = _cursor.getString(_cursorIndexOfLongUidText);
        }
        final String _tmpTokenIdText;
        if (_cursor.isNull(_cursorIndexOfTokenIdText)) {
          _tmpTokenIdText = null;
        } else {
          _tmpTokenIdText = _cursor.getString(_cursorIndexOfTokenIdText);
        }
        final String _tmpRefreshCodeText;
        if (_cursor.isNull(_cursorIndexOfRefreshCodeText)) {
          _tmpRefreshCodeText = null;
        } else {
          _tmpRefreshCodeText = _cursor.getString(_cursorIndexOfRefreshCodeText);
        }
        final int _tmpHideInSwitchFlag;
        // Numeric columns are read straight into primitives with no NULL check.
        _tmpHideInSwitchFlag = _cursor.getInt(_cursorIndexOfHideInSwitchFlag);
        final int _tmpLoginTypeCode;
        _tmpLoginTypeCode = _cursor.getInt(_cursorIndexOfLoginTypeCode);
        final long _tmpLastLoginMillis;
        _tmpLastLoginMillis = _cursor.getLong(_cursorIndexOfLastLoginMillis);
        final int _tmpInheritAccountFlag;
        _tmpInheritAccountFlag = _cursor.getInt(_cursorIndexOfInheritAccountFlag);
        final String _tmpRegisterDeviceIdText;
        if (_cursor.isNull(_cursorIndexOfRegisterDeviceIdText)) {
          _tmpRegisterDeviceIdText = null;
        } else {
          _tmpRegisterDeviceIdText = _cursor.getString(_cursorIndexOfRegisterDeviceIdText);
        }
        final long _tmpUpdateTimeValue;
        _tmpUpdateTimeValue = _cursor.getLong(_cursorIndexOfUpdateTimeValue);
        // The argument order must match Account's constructor; it is the same as the column order
        // of the insert statement.
        _result = new Account(_tmpUserNameText,_tmpPasswordText,_tmpLongUidText,_tmpTokenIdText,_tmpRefreshCodeText,_tmpHideInSwitchFlag,_tmpLoginTypeCode,_tmpLastLoginMillis,_tmpInheritAccountFlag,_tmpRegisterDeviceIdText,_tmpUpdateTimeValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns visible accounts only, newest first: rows with updateTime 300, 100 and 200 come back
  // as 300, 200, 100. A table with no visible rows yields an empty list, not null.
  @Override
  @Nullable
  public List<Account> getAccounts() {
    final String _sql = "SELECT * FROM accounts WHERE hideInSwitch = 0  ORDER BY updateTime DESC";
    // The query takes no arguments, so it reserves zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserNameText = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPasswordText = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLongUidText = CursorUtil.getColumnIndexOrThrow(_cursor, "longUid");
      final int _cursorIndexOfTokenIdText = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfRefreshCodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshCode");
      final int _cursorIndexOfHideInSwitchFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "hideInSwitch");
      final int _cursorIndexOfLoginTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfLastLoginMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfInheritAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "inheritAccount");
      final int _cursorIndexOfRegisterDeviceIdText = CursorUtil.getColumnIndexOrThrow(_cursor, "registerDeviceId");
      final int _cursorIndexOfUpdateTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Presized by the row count, so the list does not have to grow while the loop runs.
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
      // loop ends after the last row.
      while (_cursor.moveToNext()) {
        final Account _item;
        final String _tmpUserNameText;
        if (_cursor.isNull(_cursorIndexOfUserNameText)) {
          _tmpUserNameText = null;
        } else {
          _tmpUserNameText = _cursor.getString(_cursorIndexOfUserNameText);
        }
        final String _tmpPasswordText;
        if (_cursor.isNull(_cursorIndexOfPasswordText)) {
          _tmpPasswordText = null;
        } else {
          _tmpPasswordText = _cursor.getString(_cursorIndexOfPasswordText);
        }
        final String _tmpLongUidText;
        if (_cursor.isNull(_cursorIndexOfLongUidText)) {
          _tmpLongUidText = null;
        } else {
          _tmpLongUidText = _cursor.getString(_cursorIndexOfLongUidText);
        }
        final String _tmpTokenIdText;
        if (_cursor.isNull(_cursorIndexOfTokenIdText)) {
          _tmpTokenIdText = null;
        } else {
          _tmpTokenIdText = _cursor.getString(_cursorIndexOfTokenIdText);
        }
        final String _tmpRefreshCodeText;
        if (_cursor.isNull(_cursorIndexOfRefreshCodeText)) {
          _tmpRefreshCodeText = null;
        } else {
          _tmpRefreshCodeText = _cursor.getString(_cursorIndexOfRefreshCodeText);
        }
        final int _tmpHideInSwitchFlag;
        _tmpHideInSwitchFlag = _cursor.getInt(_cursorIndexOfHideInSwitchFlag);
        final int _tmpLoginTypeCode;
        _tmpLoginTypeCode = _cursor.getInt(_cursorIndexOfLoginTypeCode);
        final long _tmpLastLoginMillis;
        _tmpLastLoginMillis = _cursor.getLong(_cursorIndexOfLastLoginMillis);
        final int _tmpInheritAccountFlag;
        _tmpInheritAccountFlag = _cursor.getInt(_cursorIndexOfInheritAccountFlag);
        final String _tmpRegisterDeviceIdText;
        if (_cursor.isNull(_cursorIndexOfRegisterDeviceIdText)) {
          _tmpRegisterDeviceIdText = null;
        } else {
          _tmpRegisterDeviceIdText = _cursor.getString(_cursorIndexOfRegisterDeviceIdText);
        }
        final long _tmpUpdateTimeValue;
        _tmpUpdateTimeValue = _cursor.getLong(_cursorIndexOfUpdateTimeValue);
        // Same column-to-constructor mapping as getAccountByUid, applied to each row in turn.
        _item = new Account(_tmpUserNameText,_tmpPasswordText,_tmpLongUidText,_tmpTokenIdText,_tmpRefreshCodeText,_tmpHideInSwitchFlag,_tmpLoginTypeCode,_tmpLastLoginMillis,_tmpInheritAccountFlag,_tmpRegisterDeviceIdText,_tmpUpdateTimeValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Unlike getAccounts, this includes hidden rows. It uses the same newest-first order and returns
  // an empty list when no row has the code.
  @Override
  @Nullable
  public List<Account> getAccountsByLoginType(final int loginType) {
    final String _sql = "SELECT * FROM accounts WHERE loginType = ?  ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int code is bound as a long; loginType 2 binds the integer 2.
    _statement.bindLong(_argIndex, loginType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserNameText = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPasswordText = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLongUidText = CursorUtil.getColumnIndexOrThrow(_cursor, "longUid");
      final int _cursorIndexOfTokenIdText = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfRefreshCodeText = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshCode");
      final int _cursorIndexOfHideInSwitchFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "hideInSwitch");
      final int _cursorIndexOfLoginTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfLastLoginMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfInheritAccountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "inheritAccount");
      final int _cursorIndexOfRegisterDeviceIdText = CursorUtil.getColumnIndexOrThrow(_cursor, "registerDeviceId");
      final int _cursorIndexOfUpdateTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Account _item;
        final String _tmpUserNameText;
        if (_cursor.isNull(_cursorIndexOfUserNameText)) {
          _tmpUserNameText = null;
        } else {
          _tmpUserNameText = _cursor.getString(_cursorIndexOfUserNameText);
        }
        final String _tmpPasswordText;
        if (_cursor.isNull(_cursorIndexOfPasswordText)) {
          _tmpPasswordText = null;
        } else {
          _tmpPasswordText = _cursor.getString(_cursorIndexOfPasswordText);
        }
        final String _tmpLongUidText;
        if (_cursor.isNull(_cursorIndexOfLongUidText)) {
          _tmpLongUidText = null;
        } else {
          _tmpLongUidText = _cursor.getString(_cursorIndexOfLongUidText);
        }
        final String _tmpTokenIdText;
        if (_cursor.isNull(_cursorIndexOfTokenIdText)) {
          _tmpTokenIdText = null;
        } else {
          _tmpTokenIdText = _cursor.getString(_cursorIndexOfTokenIdText);
        }
        final String _tmpRefreshCodeText;
        if (_cursor.isNull(_cursorIndexOfRefreshCodeText)) {
          _tmpRefreshCodeText = null;
        } else {
          _tmpRefreshCodeText = _cursor.getString(_cursorIndexOfRefreshCodeText);
        }
        final int _tmpHideInSwitchFlag;
        _tmpHideInSwitchFlag = _cursor.getInt(_cursorIndexOfHideInSwitchFlag);
        final int _tmpLoginTypeCode;
        _tmpLoginTypeCode = _cursor.getInt(_cursorIndexOfLoginTypeCode);
        final long _tmpLastLoginMillis;
        _tmpLastLoginMillis = _cursor.getLong(_cursorIndexOfLastLoginMillis);
        final int _tmpInheritAccountFlag;
        _tmpInheritAccountFlag = _cursor.getInt(_cursorIndexOfInheritAccountFlag);
        final String _tmpRegisterDeviceIdText;
        if (_cursor.isNull(_cursorIndexOfRegisterDeviceIdText)) {
          _tmpRegisterDeviceIdText = null;
        } else {
          _tmpRegisterDeviceIdText = _cursor.getString(_cursorIndexOfRegisterDeviceIdText);
        }
        final long _tmpUpdateTimeValue;
        _tmpUpdateTimeValue = _cursor.getLong(_cursorIndexOfUpdateTimeValue);
        _item = new Account(_tmpUserNameText,_tmpPasswordText,_tmpLongUidText,_tmpTokenIdText,_tmpRefreshCodeText,_tmpHideInSwitchFlag,_tmpLoginTypeCode,_tmpLastLoginMillis,_tmpInheritAccountFlag,_tmpRegisterDeviceIdText,_tmpUpdateTimeValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Because these run in finally, an exception while mapping a row still closes the cursor and
      // frees the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the shared immutable empty list, so any attempt to add to it throws
  // UnsupportedOperationException.
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
