/*
 * Declares the Room reads and writes for the accounts table. The list reads return the newest
 * updateTime first, and each single-row lookup, hide or delete is keyed by the longUid string.
 */
package account;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

@Dao
public interface AccountDao {
    /**
     * Rows that hideAccount has set to 1 drop out of this list, but the lookup by uid and the
     * login-type list still return them.
     */
    @Query("SELECT * FROM accounts WHERE hideInSwitch = 0  ORDER BY updateTime DESC")
    @Nullable
    List<Account> getAccounts();

    @Query("SELECT * FROM accounts WHERE longUid = :longUid")
    @Nullable
    Account getAccountByUid(@NotNull String longUid);

    @Query("SELECT * FROM accounts WHERE loginType = :loginType  ORDER BY updateTime DESC")
    @Nullable
    List<Account> getAccountsByLoginType(int loginType);

    @Query("UPDATE accounts SET hideInSwitch = 1 WHERE longUid = :longUid")
    void hideAccount(@NotNull String longUid);

    /**
     * If a row clashes on a key, it is replaced whole rather than rejected, so this call also
     * works as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAccount(@NotNull Account account);

    @Update
    void updateAccount(@NotNull Account account);

    @Query("DELETE FROM accounts WHERE longUid = :longUid")
    void deleteAccountByUid(@NotNull String longUid);

    @Delete
    void deleteAccount(@NotNull Account account);
}
