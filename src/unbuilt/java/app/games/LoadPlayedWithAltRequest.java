/*
 * Loads a page of players under the "played_with" key, with the first flag fixed to true and the
 * second to false.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class LoadPlayedWithAltRequest extends PlayerOpBase {
    public final int pageSize;

    public LoadPlayedWithAltRequest(zzbu holder, GoogleApiClient client, int pageSize) {
        super(client);
        this.pageSize = pageSize;
    }

    /**
     * Unlike LoadPlayedWithRequest, both flags are constants here: true, false. The page size is
     * passed unchanged.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, "played_with", this.pageSize, true, false);
    }
}
