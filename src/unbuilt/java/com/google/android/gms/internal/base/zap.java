/*
 * Returns a DefaultZam built once at class load, read through a volatile field.
 */
package com.google.android.gms.internal.base;

import gmsbase.DefaultZam;

public final class zap {
  private static final zam zaa = new DefaultZam(null);
  private static volatile zam zab = zap.zaa;

  public static zam zaa() {
    return zab;
  }
}
