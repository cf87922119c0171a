/*
 * Loads a page of players through zzg's (int, boolean, boolean) zza overload. The first flag is
 * fixed to false and the second comes from forceReload.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class PagedPlayersRequest extends PlayerOpBase {
    public final boolean forceReload;
    public final int pageSize;

    public PagedPlayersRequest(zzbu holder, GoogleApiClient client, int pageSize, boolean forceReload) {
        super(client);
        this.pageSize = pageSize;
        this.forceReload = forceReload;
    }

    /**
     * Same overload as LoadPlayedWithOnlyRequest, but with first flag false and the caller's
     * forceReload, instead of the constants true and false.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.pageSize, false, this.forceReload);
    }
}
