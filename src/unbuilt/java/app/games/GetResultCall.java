/*
 * Stateless remote call, shared through INSTANCE, that completes the caller's task with whatever
 * zzbk returns.
 */
package app.games;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GetResultCall implements RemoteCall {
  /**
   * A single shared instance is enough because the call keeps no state.
   */
  public static final RemoteCall INSTANCE = new GetResultCall();

  @Override
  public final void accept(Object o, Object o2) {
    zzg gamesClient = (zzg) o;
    ((TaskCompletionSource) o2).setResult(gamesClient.zzbk());
  }
}
