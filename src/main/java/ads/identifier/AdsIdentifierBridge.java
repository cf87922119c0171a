package ads.identifier;

import com.google.android.gms.internal.ads_identifier.zzh;

/**
 * Empty implementation of the ads identifier {@code zzh} interface.
 */
public final class AdsIdentifierBridge implements zzh {
}
