/*
 * Request that carries a name and a boolean to the games client's zzb, passing itself as the first
 * argument.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzba;

public final class NamedFlagRequest extends PendingCallC {
  public final String name;
  public final boolean flag;

  public NamedFlagRequest(zzba callback, GoogleApiClient client, String name, boolean flag) {
    super(client);
    this.name = name;
    this.flag = flag;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zzb(this, name, flag);
  }
}
