/*
 * LoadMatchRequest subclass holding one string; doExecute casts the client to zzg and calls zzg
 * with this call and the string.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class StringSetCall extends LoadMatchRequest {
    public final String value;

    public StringSetCall(zzcv client, GoogleApiClient googleApiClient, String value) {
        // Passes null as the second argument to LoadMatchRequest.
        super(googleApiClient, null);
        this.value = value;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zzg(this, this.value);
    }
}
