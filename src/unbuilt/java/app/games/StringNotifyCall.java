/*
 * AchievementCall holding a second string. doExecute calls zza on the zzg client with this call as
 * the result holder and that string, unlike StringCall, which passes null.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzq;

public final class StringNotifyCall extends AchievementCall {
    public final String value;

    public StringNotifyCall(zzq client, String achievementId, GoogleApiClient googleApiClient, String value) {
        super(achievementId, googleApiClient);
        this.value = value;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException{
        ((zzg)client).zza(this, this.value);
    }
}
