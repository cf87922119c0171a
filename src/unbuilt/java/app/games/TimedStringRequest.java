/*
 * Request built on zzbo that passes a name, a long time value and a tag string to the games
 * client's zza.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzba;
import com.google.android.gms.internal.games.zzbo;

public final class TimedStringRequest extends zzbo {
  public final String name;
  public final long time;
  public final String tag;

  public TimedStringRequest(zzba callback, GoogleApiClient client, String name, long time,
      String tag) {
    super(client);
    this.name = name;
    this.time = time;
    this.tag = tag;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zza(this, name, time, tag);
  }
}
