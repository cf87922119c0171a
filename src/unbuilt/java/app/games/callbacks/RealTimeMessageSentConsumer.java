/*
 * Captures the status code, token id and recipient id of a reliable message send. accept passes
 * all three, in constructor order, to onRealTimeMessageSent of the ReliableMessageSentCallback.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class RealTimeMessageSentConsumer implements zzg.p_2 {

    public final int statusCode;
    public final int tokenId;
    public final String recipientId;

    public RealTimeMessageSentConsumer(int statusCode, int tokenId, String recipientId) {
        this.statusCode = statusCode;
        this.tokenId = tokenId;
        this.recipientId = recipientId;
    }

    /**
     * The cast fails with ClassCastException when the argument is not a
     * ReliableMessageSentCallback.
     */
    @Override
    public final void accept(Object t) {
        ((RealTimeMultiplayer.ReliableMessageSentCallback) t).onRealTimeMessageSent(statusCode, tokenId, recipientId);
    }
}
