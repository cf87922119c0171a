/*
 * Gives the Play services Api framework a factory that turns an Api's options object into a zbg
 * client. The framework calls buildClient with the context, looper, client settings and connection
 * listeners, and the builder keeps no state between calls.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.zbc;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbg;

/**
 * Client builder that creates a {@code zbg} client from {@code zbc} options.
 */
public final class AccountClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The cast assumes the Api was declared with zbc options: any other non-null type throws
        // ClassCastException, while null passes the cast.
        return new zbg(context, looper, (zbc) options, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
