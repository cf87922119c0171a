/*
 * Call with no arguments of its own that invokes the client's single-argument zza. A failure is
 * reported as a GamesResultImpl.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzan;

public final class SignOutRequest extends GamesResultOpBase {
    public SignOutRequest(zzan holder, GoogleApiClient client) {
        super(client);
    }

    /**
     * Casts to zzg and passes only itself. A RemoteException propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this);
    }
}
