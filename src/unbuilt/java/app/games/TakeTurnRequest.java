/*
 * Call that submits a turn in a turn-based match. It sends the match id, new match data, the next
 * participant's id and participant results to the client in one request.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.internal.games.zzcv;

public final class TakeTurnRequest extends UpdateMatchOpBase {
    /**
     * Held by reference, not copied, so changes the caller makes before execution appear in what
     * is sent.
     */
    public final byte[] matchData;
    public final String matchId;
    public final String pendingParticipantId;
    /**
     * Held by reference, like matchData, and passed through unchanged.
     */
    public final ParticipantResult[] results;

    public TakeTurnRequest(zzcv holder, GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId, ParticipantResult[] results) {
        super(client, null);
        this.matchId = matchId;
        this.matchData = matchData;
        this.pendingParticipantId = pendingParticipantId;
        this.results = results;
    }

    /**
     * Arguments go in the order id, data, pending participant, results, which selects zzg's
     * five-argument zza. Both ids are Strings, so their order must be kept.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.matchId, this.matchData, this.pendingParticipantId, this.results);
    }
}
