/*
 * LoadAchievementsCall holding one boolean. doExecute casts the client to zzg and calls zzc with
 * this call and the boolean, and a failure yields a LoadAchievementsResultImpl.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class ToggleCall extends LoadAchievementsCall {
    public final boolean enabled;

    public ToggleCall(zzq client, GoogleApiClient googleApiClient,
        boolean enabled) {
        // The null ToggleCall only selects LoadAchievementsCall's two-argument constructor.
        super(googleApiClient, (ToggleCall) null);
        this.enabled = enabled;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzg)client).zzc(this, this.enabled);
    }
}
