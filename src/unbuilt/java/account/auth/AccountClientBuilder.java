/*
 * Supplies the Play services Api with a client factory. Each buildClient call constructs a fresh
 * zzu and passes it the context, looper, client settings, options and both connection callbacks
 * unchanged.
 */
package account.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.accounttransfer.zzn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzu;

public final class AccountClientBuilder extends Api.AbstractClientBuilder<zzu, zzn> {
    @Override
    public final zzu buildClient(Context context, Looper looper, ClientSettings clientSettings, zzn options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        zzn transferOptions = options;
        // No check is made on options here, so a null value is passed straight through to the new
        // client.
        return new zzu(context, looper, clientSettings, transferOptions, connectionCallbacks, onConnectionFailedListener);
    }
}
