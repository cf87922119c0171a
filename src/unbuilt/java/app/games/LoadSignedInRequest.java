/*
 * Player call that sends one boolean to the client's (boolean) zza overload when executed.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class LoadSignedInRequest extends PlayerOpBase {
    public final boolean signedIn;

    public LoadSignedInRequest(zzbu holder, GoogleApiClient client, boolean signedIn) {
        super(client);
        this.signedIn = signedIn;
    }

    /**
     * Casts to zzg; another client type throws ClassCastException. A RemoteException propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.signedIn);
    }
}
