/*
 * AchievementCall holding an id and a count. doExecute casts the client to zzg and calls zzb with
 * this call as the result holder plus both values, unlike StringIntResultCall, which passes null.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class StringIntCall extends AchievementCall {
    public final String id;
    public final int count;

    public StringIntCall(zzq client, String achievementId, GoogleApiClient googleApiClient, String id,
        int count) {
        super(achievementId, googleApiClient);
        this.id = id;
        this.count = count;
    }

    @Override
    public final void doExecute(Api.AnyClient client)
        throws RemoteException {
        ((zzg)client).zzb(this, id, count);
    }
}
