/*
 * Remote call that passes the caller's task source, a stored string and an int to the games
 * client's zza.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StringIntCall2 implements RemoteCall {
  public final String value;
  public final int count;

  public StringIntCall2(String value, int count) {
    this.value = value;
    this.count = count;
  }

  @Override
  public final void accept(Object o, Object o2) throws RemoteException {
    String value = this.value;
    int count = this.count;
    zzg gamesClient = (zzg) o;
    // StringIntNoCallbackCall makes this same call but passes null in place of the task source.
    gamesClient.zza((TaskCompletionSource) o2, value, count);
  }
}
