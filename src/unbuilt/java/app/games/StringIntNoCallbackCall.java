/*
 * Remote call that sends a stored string and int to the games client's zza while giving it null
 * instead of the caller's task source.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StringIntNoCallbackCall implements RemoteCall {
  public final String value;
  public final int count;

  public StringIntNoCallbackCall(String value, int count) {
    this.value = value;
    this.count = count;
  }

  @Override
  public final void accept(Object o, Object o2) throws RemoteException {
    String value = this.value;
    int count = this.count;
    zzg gamesClient = (zzg) o;
    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) o2;
    // Because null is passed, this method leaves the task it received uncompleted.
    gamesClient.zza((TaskCompletionSource) null, value, count);
  }
}
