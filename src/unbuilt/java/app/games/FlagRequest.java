/*
 * Request that sends one boolean to the games client's zzf; its LoadMatchesRequest2 base builds
 * the result used on failure.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcd;

public final class FlagRequest extends LoadMatchesRequest2 {
  public final boolean flag;

  public FlagRequest(zzcd callback, GoogleApiClient client, boolean flag) {
    super(client);
    this.flag = flag;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zzf(this, flag);
  }
}
