/*
 * LoadEventsCall holding a flag and a string array. doExecute casts the client to zzg and calls
 * zza with this call, the flag and the array, and a failure yields a LoadEventsResultImpl.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzaf;

public final class StringArrayCall extends LoadEventsCall {
    public final boolean flag;
    public final String[] values;

    public StringArrayCall(zzaf client, GoogleApiClient googleApiClient,
        boolean flag, String[] values) {
        super(googleApiClient, (StringArrayCall) null);
        this.flag = flag;
        // The array reference is stored as given, so later changes by the caller show up when the
        // call executes.
        this.values = values;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zza(this, this.flag, this.values);
    }
}
