/*
 * CaptureAvailableCall holding one int. doExecute casts the client to zzg and calls zzb with this
 * call and the int, and a failure yields a CaptureAvailableResultHolder.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzdu;

public final class IntCall extends CaptureAvailableCall {
    public final int count;

    public IntCall(zzdu client, GoogleApiClient googleApiClient, int count) {
        // The null LoadCall only picks CaptureAvailableCall's two-argument constructor.
        super(googleApiClient, (LoadCall) null);
        this.count = count;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zzb(this, this.count);
    }
}
