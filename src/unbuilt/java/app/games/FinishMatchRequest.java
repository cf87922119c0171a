/*
 * Call that finishes a turn-based match. It sends the match id, final match data and
 * per-participant results to the client in one request.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.internal.games.zzcv;

public final class FinishMatchRequest extends UpdateMatchOpBase {
    /**
     * Held by reference, not copied, so changes the caller makes to this array before execution
     * appear in what is sent.
     */
    public final byte[] matchData;
    public final String matchId;
    /**
     * Held by reference, like matchData, and passed through unchanged.
     */
    public final ParticipantResult[] results;

    public FinishMatchRequest(zzcv holder, GoogleApiClient client, String matchId, byte[] matchData, ParticipantResult[] results) {
        super(client, null);
        this.matchId = matchId;
        this.matchData = matchData;
        this.results = results;
    }

    /**
     * Arguments go in the order id, data, results, which selects this four-argument zza overload
     * on zzg.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.matchId, this.matchData, this.results);
    }
}
