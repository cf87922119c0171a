/*
 * Remote call that forwards a stored boolean and the caller's task source to the games client's
 * zza.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SetFlagCall2 implements RemoteCall {
  /**
   * Fixed at construction, so every accept call sends the same value.
   */
  public final boolean flag;

  public SetFlagCall2(boolean flag) {
    this.flag = flag;
  }

  @Override
  public final void accept(Object o, Object o2) throws RemoteException {
    boolean flag = this.flag;
    ((zzg) o).zza((TaskCompletionSource) o2, flag);
  }
}
