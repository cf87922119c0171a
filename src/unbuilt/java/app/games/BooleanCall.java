/*
 * LoadEventsCall holding one boolean. doExecute casts the client to zzg and calls zzd with this
 * call and the flag, and a failure yields the LoadEventsResultImpl from LoadEventsCall.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzaf;

public final class BooleanCall extends LoadEventsCall {
    public final boolean flag;

    public BooleanCall(zzaf client, GoogleApiClient googleApiClient,
        boolean flag) {
        // The null StringArrayCall only selects LoadEventsCall's two-argument constructor, which
        // delegates to the one-argument one.
        super(googleApiClient, (StringArrayCall) null);
        this.flag = flag;
    }

    @Override
    public final void doExecute(Api.AnyClient client)
        throws RemoteException {
        ((zzg)client).zzd(this, this.flag);
    }
}
