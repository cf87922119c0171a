/*
 * Request that forwards a token, an offset and a limit to the games client's zza, passing null as
 * the second argument.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzba;

public final class LoadPageRequest extends PendingCallF {
  public final String token;
  public final int offset;
  public final int limit;

  public LoadPageRequest(zzba callback, GoogleApiClient client, String token, int offset,
      int limit) {
    super(client);
    this.token = token;
    this.offset = offset;
    this.limit = limit;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zza(this, null, token, offset, limit);
  }
}
