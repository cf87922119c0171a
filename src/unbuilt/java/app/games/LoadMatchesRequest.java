/*
 * Call that loads matches for a player id, sending the id, a boolean flag and a numeric limit to
 * the client's zza in one request.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcd;

public final class LoadMatchesRequest extends LoadMatchesOpBase {
    public final boolean includeMatches;
    public final int limit;
    public final String playerId;

    public LoadMatchesRequest(zzcd holder, GoogleApiClient client, String playerId, boolean includeMatches, int limit) {
        // The holder argument is not stored, and null is passed as the second superclass argument.
        super(client, null);
        this.playerId = playerId;
        this.includeMatches = includeMatches;
        this.limit = limit;
    }

    /**
     * The order is player id, flag, limit, which matches the (String, boolean, int) zza overload
     * on zzg.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.playerId, this.includeMatches, this.limit);
    }
}
