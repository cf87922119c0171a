/*
 * Wraps one TurnBasedMatch and delivers it to onTurnBasedMatchReceived of the
 * OnTurnBasedMatchUpdateReceivedListener passed to accept. The match object itself is forwarded on
 * every call, and other argument types throw ClassCastException.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public final class TurnBasedMatchReceivedConsumer implements zzg.p_2 {

    public final TurnBasedMatch match;

    public TurnBasedMatchReceivedConsumer(TurnBasedMatch match) {
        this.match = match;
    }

    @Override
    public final void accept(Object t) {
        ((OnTurnBasedMatchUpdateReceivedListener) t).onTurnBasedMatchReceived(match);
    }
}
