/*
 * Both constructors have empty bodies, and the second does not store its callback argument.
 */
package app.core;

import com.google.android.gms.internal.stats.zze;

public final class StatsEventAdapter implements zze {


    public StatsEventAdapter() { }

    public StatsEventAdapter(StatsCallback callback) {  }
}
