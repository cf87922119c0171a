/*
 * Call built on AchievementCall that sends a match id and a version number to the client's
 * (String, int) zza overload.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class SetMatchDataRequest extends AchievementCall {
    public final String matchId;
    public final int version;

    public SetMatchDataRequest(zzq holder, String achievementId, GoogleApiClient client, String matchId, int version) {
        // The achievementId goes to the superclass, while matchId and version stay here for
        // doExecute.
        super(achievementId, client);
        this.matchId = matchId;
        this.version = version;
    }

    /**
     * Casts the client to zzg, so another client type throws ClassCastException. A RemoteException
     * propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.matchId, this.version);
    }
}
