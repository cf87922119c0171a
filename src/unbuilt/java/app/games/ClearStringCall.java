/*
 * Remote call that forwards a stored string to the games client through zza, but does not pass on
 * the task source the caller supplied.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ClearStringCall implements RemoteCall {
  public final String value;

  public ClearStringCall(String value) {
    this.value = value;
  }

  @Override
  public final void accept(Object o, Object o2) throws RemoteException {
    String value = this.value;
    zzg gamesClient = (zzg) o;
    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) o2;
    // Null goes where the task source would go, so this method does not complete the task it was
    // given.
    gamesClient.zza((TaskCompletionSource) null, value);
  }
}
