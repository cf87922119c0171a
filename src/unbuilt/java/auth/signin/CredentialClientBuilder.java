/*
 * Gives the Play services Api framework a factory that builds a zbh client from the Api's zbi
 * options and the supplied context, looper, settings and listeners. The builder holds no fields,
 * so one instance can serve every build.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.zbi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbh;

/**
 * Client builder that creates a {@code zbh} client from {@code zbi} options.
 */
public final class CredentialClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Options that are not zbi throw ClassCastException here, while null passes the cast.
        zbi clientOptions = (zbi) options;
        return new zbh(context, looper, clientOptions, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
