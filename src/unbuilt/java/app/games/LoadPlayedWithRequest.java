/*
 * Loads a page of players under the "played_with" key. The first flag is fixed to false and the
 * second comes from forceReload.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class LoadPlayedWithRequest extends PlayerOpBase {
    public final boolean forceReload;
    public final int pageSize;

    public LoadPlayedWithRequest(zzbu holder, GoogleApiClient client, int pageSize, boolean forceReload) {
        super(client);
        this.pageSize = pageSize;
        this.forceReload = forceReload;
    }

    /**
     * This differs from LoadPlayedWithAltRequest only in the flags: false and the caller's
     * forceReload, instead of true and false.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, "played_with", this.pageSize, false, this.forceReload);
    }
}
