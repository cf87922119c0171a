/*
 * Call that leaves a room by id. It extends NamedRequest, so the name given at construction is
 * held by the superclass.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class LeaveRoomRequest extends NamedRequest {
    public final String roomId;

    public LeaveRoomRequest(zzcv holder, String name, GoogleApiClient client, String roomId) {
        // The holder argument is not stored. The name goes to NamedRequest and the room id stays
        // here.
        super(name, client);
        this.roomId = roomId;
    }

    /**
     * Casts to zzg and passes itself plus the room id to zzf. A RemoteException propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zzf(this, this.roomId);
    }
}
