/*
 * Events-load result that reports the stored status and exposes an empty event buffer. The
 * operation argument is not kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;

public final class LoadEventsResultImpl implements Events.LoadEventsResult {
    public final Status status;

    public LoadEventsResultImpl(EventsOpBase holder, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.event.Events.LoadEventsResult
    public final EventBuffer getEvents() {
        // Each call builds a new EventBuffer over DataHolder.empty(14), so callers see zero
        // events.
        return new EventBuffer(DataHolder.empty(14));
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }

    /**
     * There is nothing to free, because this result keeps no buffer of its own.
     */
    @Override
    public final void release() {
    }
}
