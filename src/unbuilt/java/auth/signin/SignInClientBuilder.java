/*
 * Gives the Play services Api framework a factory that creates a zbar client from the Api's zbv
 * options and the given context, looper, settings and connection listeners. No state is kept
 * between calls.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.zbv;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbar;

/**
 * Client builder that creates a {@code zbar} client from {@code zbv} options.
 */
public final class SignInClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The cast assumes zbv options: another non-null type throws ClassCastException, and null
        // passes through to the zbar constructor.
        return new zbar(context, looper, (zbv) options, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
