/*
 * Carries a status code and room id and forwards both, in that order, to onLeftRoom of the
 * RoomUpdateListener passed to accept. Other argument types throw ClassCastException.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public final class LeftRoomConsumer implements zzg.p_2 {

    public final int statusCode;
    public final String roomId;

    public LeftRoomConsumer(int statusCode, String roomId) {
        this.statusCode = statusCode;
        this.roomId = roomId;
    }

    @Override
    public final void accept(Object t) {
        ((RoomUpdateListener) t).onLeftRoom(statusCode, roomId);
    }
}
