/*
 * Call that creates a turn-based match. When executed, it hands itself and its
 * TurnBasedMatchConfig to the client in one request.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.internal.games.zzcv;

public final class CreateMatchRequest extends MatchRequestBase {
    public final TurnBasedMatchConfig config;

    public CreateMatchRequest(zzcv holder, GoogleApiClient client, TurnBasedMatchConfig config) {
        // The holder argument is not stored, and null is passed as the second superclass argument.
        super(client, null);
        this.config = config;
    }

    /**
     * Casts the client to zzg, so a client of any other type fails with ClassCastException. A
     * RemoteException from the call propagates to the caller.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.config);
    }
}
