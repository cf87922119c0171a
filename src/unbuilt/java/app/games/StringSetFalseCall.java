/*
 * PlayerOpBase subclass holding one string; doExecute casts the client to zzg and calls zza with
 * this call, the string and a fixed false.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class StringSetFalseCall extends PlayerOpBase {
    public final String value;

    public StringSetFalseCall(zzbu client, GoogleApiClient googleApiClient, String value) {
        super(googleApiClient);
        this.value = value;
    }

    /**
     * The third argument is always false; no field lets a caller choose it.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zza(this, this.value, false);
    }
}
