/*
 * LoadPlayerStatsCall holding one boolean. doExecute casts the client to zzg and calls zze with
 * this call and the flag, and a failure yields a LoadPlayerStatsResultHolder with the status.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcr;

public final class BooleanFlagCall extends LoadPlayerStatsCall {
    public final boolean flag;

    public BooleanFlagCall(zzcr client, GoogleApiClient googleApiClient,
        boolean flag) {
        // The null BooleanFlagCall only selects LoadPlayerStatsCall's two-argument constructor,
        // which delegates to the one-argument one.
        super(googleApiClient, (BooleanFlagCall) null);
        this.flag = flag;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zze(this, this.flag);
    }
}
