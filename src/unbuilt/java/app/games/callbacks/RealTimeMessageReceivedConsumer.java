/*
 * Holds one received RealTimeMessage and, when accept is called, gives it to
 * onRealTimeMessageReceived of the RealTimeMessageReceivedListener. The same message object is
 * passed on each call, and an argument of another type throws ClassCastException.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

public final class RealTimeMessageReceivedConsumer implements zzg.p_2 {

    public final RealTimeMessage message;

    public RealTimeMessageReceivedConsumer(RealTimeMessage message) {
        this.message = message;
    }

    @Override
    public final void accept(Object t) {
        ((RealTimeMessageReceivedListener) t).onRealTimeMessageReceived(message);
    }
}
