/*
 * Loads a page of players through zzg's (int, boolean, boolean) zza overload, with the flags fixed
 * to true and false.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class LoadPlayedWithOnlyRequest extends PlayerOpBase {
    public final int pageSize;

    public LoadPlayedWithOnlyRequest(zzbu holder, GoogleApiClient client, int pageSize) {
        super(client);
        this.pageSize = pageSize;
    }

    /**
     * Same overload as PagedPlayersRequest, but with the first flag set to true and the second
     * fixed to false instead of taken from a field.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.pageSize, true, false);
    }
}
