/*
 * Call that sends a result cap and an array of integer ids to the client's zza when it executes.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class LoadIdsRequest extends LoadIdsOpBase {
    /**
     * Held by reference, so changes the caller makes before execution appear in the request.
     */
    public final int[] ids;
    public final int maxResults;

    public LoadIdsRequest(zzcv holder, GoogleApiClient client, int maxResults, int[] ids) {
        super(client, null);
        this.maxResults = maxResults;
        this.ids = ids;
    }

    /**
     * The order is cap first, then ids, which matches the (int, int[]) zza overload on zzg.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.maxResults, this.ids);
    }
}
