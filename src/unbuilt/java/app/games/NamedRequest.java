/*
 * Abstract request base that keeps a name for subclasses; if the request fails, the result is a
 * CancelMatchResultImpl built from the request and the status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class NamedRequest extends Games.zzb {
  public final String name;

  public NamedRequest(String name, GoogleApiClient client) {
    super(client);
    this.name = name;
  }

  /**
   * Static accessor for the name field of the given request.
   */
  public static String getName(NamedRequest request) {
    return request.name;
  }

  @Override
  public Result createFailedResult(Status status) {
    return new CancelMatchResultImpl(this, status);
  }
}
