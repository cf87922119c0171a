/*
 * AchievementCall holding a second string. doExecute calls zza on the zzg client with that string,
 * while the achievement id is used by the UpdateAchievementResultHolder built on failure.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class StringCall extends AchievementCall {
    public final String value;

    /**
     * value is the string that doExecute sends, separate from achievementId.
     */
    public StringCall(zzq client, String achievementId, GoogleApiClient googleApiClient, String value) {
        super(achievementId, googleApiClient);
        this.value = value;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        // No result holder is passed, so no result is reported back.
        ((zzg)client).zza((BaseImplementation.ResultHolder)null, this.value);
    }
}
