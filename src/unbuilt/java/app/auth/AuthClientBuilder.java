/*
 * Builds the Google Play services client for this API: buildClient passes the context, looper,
 * client settings and both connection listeners into a new zzr instance.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzr;

public final class AuthClientBuilder extends Api.AbstractClientBuilder {

   @Override
   public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
      // The options argument is not passed on, and each call creates a fresh client.
      return new zzr(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
   }
}
