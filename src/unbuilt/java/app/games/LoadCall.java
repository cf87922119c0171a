/*
 * Argument-free call on CaptureCapabilitiesOpBase: doExecute casts the client to zzg and calls zzc
 * with this call.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzdu;

public final class LoadCall extends CaptureCapabilitiesOpBase {

    /**
     * Passes null as the second argument to CaptureCapabilitiesOpBase.
     */
    public LoadCall(zzdu client, GoogleApiClient googleApiClient) {
        super(googleApiClient, null);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zzc(this);
    }
}
