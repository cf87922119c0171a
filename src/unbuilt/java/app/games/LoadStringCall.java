/*
 * Remote call that hands the caller's task source and the stored string to the games client's zza,
 * whereas ClearStringCall passes null in that position.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LoadStringCall implements RemoteCall {
  public final String value;

  public LoadStringCall(String value) {
    this.value = value;
  }

  @Override
  public final void accept(Object o, Object o2) throws RemoteException {
    String value = this.value;
    ((zzg) o).zza((TaskCompletionSource) o2, value);
  }
}
