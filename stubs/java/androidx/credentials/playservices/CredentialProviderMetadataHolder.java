// Stand-in for the Play services Credential Manager provider (androidx.credentials:credentials-play-services-auth, not served): the service entry whose manifest meta-data names the provider.
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Only carries the androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data in the manifest; it binds nothing. */
public class CredentialProviderMetadataHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
