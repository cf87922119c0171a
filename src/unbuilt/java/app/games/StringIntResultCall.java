/*
 * AchievementCall holding an id and a count. doExecute calls zza on the zzg client with both
 * values and a null result holder, so unlike StringIntCall this call is not handed over to receive
 * its own result.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class StringIntResultCall extends AchievementCall {
    public final String id;
    public final int count;

    /**
     * id and count are separate from achievementId, which is read by the failure result.
     */
    public StringIntResultCall(zzq client, String achievementId, GoogleApiClient googleApiClient, String id,
        int count) {
        super(achievementId, googleApiClient);
        this.id = id;
        this.count = count;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException
    {
        // No result holder is passed, so no result is reported back.
        ((zzg)client).zza((BaseImplementation.ResultHolder)null, this.id, this.count);
    }
}
