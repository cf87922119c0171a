/*
 * ResultOpBase call holding an id and a count. doExecute casts the client to zzg and calls zza
 * with just those two values, passing neither this call nor any result holder.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzaf;

public final class StringIntSetCall extends ResultOpBase {
    public final String id;
    public final int count;

    public StringIntSetCall(zzaf client, GoogleApiClient googleApiClient, String id, int count) {
        super(googleApiClient, null);
        this.id = id;
        this.count = count;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException
    {
        ((zzg)client).zza(this.id, this.count);
    }
}
