/*
 * Request that, once it runs against a client, passes a name, a start index, a limit, a mode and a
 * flag to the games client's zzb, with the request itself as the first argument.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzba;

public final class FilteredPageRequest extends PendingCallH {
  public final String name;
  public final int start;
  public final int limit;
  public final int mode;
  public final boolean flag;

  public FilteredPageRequest(zzba callback, GoogleApiClient client, String name, int start,
      int limit, int mode, boolean flag) {
    super(client);
    this.name = name;
    this.start = start;
    this.limit = limit;
    this.mode = mode;
    this.flag = flag;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zzb(this, name, start, limit, mode, flag);
  }
}
