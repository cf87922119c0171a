/*
 * Request that sends one boolean to the games client's zzb; NamedFlagRequest shares the same
 * PendingCallC base and adds a name.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzba;

public final class TurnBasedFlagRequest extends PendingCallC {
  public final boolean flag;

  public TurnBasedFlagRequest(zzba callback, GoogleApiClient client, boolean flag) {
    super(client);
    this.flag = flag;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zzb(this, flag);
  }
}
