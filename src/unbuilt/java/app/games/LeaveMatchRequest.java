/*
 * Call that leaves a turn-based match. It is built on AchievementCall with a name string and sends
 * the match id to the client's zzb.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class LeaveMatchRequest extends AchievementCall {
    public final String matchId;

    public LeaveMatchRequest(zzq holder, String achievementId, GoogleApiClient client, String matchId) {
        // The achievementId goes to the superclass, while the match id is kept here for doExecute.
        super(achievementId, client);
        this.matchId = matchId;
    }

    /**
     * Casts to zzg and passes itself and the match id. A RemoteException propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zzb(this, this.matchId);
    }
}
