/*
 * Final StatsCloseableBase subclass whose finalize override does nothing.
 */
package com.google.android.gms.internal.stats;

import gmsstats.StatsCloseableBase;

public final class zzd extends StatsCloseableBase {
  @Override
  public final void close() {
    throw null;
  }

  @Override
  public final void finalize() {}
}
