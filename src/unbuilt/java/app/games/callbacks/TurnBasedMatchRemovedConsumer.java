/*
 * Keeps a match id and passes it to onTurnBasedMatchRemoved of the
 * OnTurnBasedMatchUpdateReceivedListener given to accept. Any other argument type fails the cast.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

public final class TurnBasedMatchRemovedConsumer implements zzg.p_2 {

    public final String matchId;

    public TurnBasedMatchRemovedConsumer(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public final void accept(Object t) {
        ((OnTurnBasedMatchUpdateReceivedListener) t).onTurnBasedMatchRemoved(matchId);
    }
}
