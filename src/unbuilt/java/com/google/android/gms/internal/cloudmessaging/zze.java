/*
 * Supplies a CloudMessageHandler created once at class load; zza returns it through a volatile
 * field.
 */
package com.google.android.gms.internal.cloudmessaging;

import app.messaging.CloudMessageHandler;

public final class zze {
  private static final zzb zza = new CloudMessageHandler(null);
  private static volatile zzb zzb = zze.zza;

  public static zzb zza() {
    return zzb;
  }
}
