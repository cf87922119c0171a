/*
 * Returns a DefaultZze built once at class load, read through a volatile field.
 */
package com.google.android.gms.internal.stats;

import gmsstats.DefaultZze;

public final class zzh {
  private static final zze zza = new DefaultZze(null);
  private static volatile zze zzb = zzh.zza;

  public static zze zza() {
    return zzb;
  }
}
