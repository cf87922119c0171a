/*
 * Call that looks up players by a name string with a boolean flag. Both values are sent to the
 * client's zza when the call executes.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzbu;

public final class LoadByNameRequest extends PlayerOpBase {
    public final boolean includeAll;
    public final String name;

    public LoadByNameRequest(zzbu holder, GoogleApiClient client, String name, boolean includeAll) {
        super(client);
        this.name = name;
        this.includeAll = includeAll;
    }

    /**
     * The argument types (String, boolean) pick this zza overload on zzg; passing them in another
     * order would call a different method or fail to compile.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.name, this.includeAll);
    }
}
