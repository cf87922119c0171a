/*
 * AchievementCall holding a second string. doExecute calls zzb on the zzg client with that string
 * and a null result holder, whereas StringCall makes the same shape of call through zza.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class StringResultCall extends AchievementCall {
    public final String value;

    /**
     * value is distinct from achievementId, which is read by the failure result.
     */
    public StringResultCall(zzq client, String achievementId, GoogleApiClient googleApiClient, String value) {
        super(achievementId, googleApiClient);
        this.value = value;
    }

    @Override
    public final void doExecute(Api.AnyClient client)
        throws RemoteException {
        // No result holder is passed, so no result is reported back.
        ((zzg)client).zzb((BaseImplementation.ResultHolder)null, this.value);
    }
}
