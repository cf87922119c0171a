/*
 * Runnable that invokes the static zzed.zza on the zzed instance it was built with.
 */
package app.games;

import com.google.android.gms.internal.games.zzed;

public final class TaskRunnable implements Runnable {
    public final zzed target;

    public TaskRunnable(zzed target) {
        this.target = target;
    }

    @Override
    public final void run() {
        zzed.zza(this.target);
    }
}
