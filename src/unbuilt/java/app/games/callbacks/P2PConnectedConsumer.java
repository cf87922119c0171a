/*
 * Stores a participant id and reports it through onP2PConnected on the RoomStatusUpdateListener
 * given to accept. The cast throws for any other type.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

public final class P2PConnectedConsumer implements zzg.p_2 {

    public final String participantId;

    public P2PConnectedConsumer(String participantId) {
        this.participantId = participantId;
    }

    @Override
    public final void accept(Object t) {
        ((RoomStatusUpdateListener) t).onP2PConnected(participantId);
    }
}
