package example;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.vending.billing.PlayStoreBillingStandIn;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's Play Store: a BillingClient that the Play Billing library builds connects to the
 * billing stand-in (stubs/java, PlayStoreBillingStandIn), made from the builder's context and
 * listener, as the real client would bind to the Play Store's billing service. Set for every run
 * (the start and the tests) in robolectric.properties.
 */
@Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
public class ShadowBillingClientBuilder {
    private static PlayStoreBillingStandIn store;

    @RealObject
    private Object builder;

    /** The stand-in that the last built client is. */
    public static PlayStoreBillingStandIn store() {
        return store;
    }

    @Implementation
    protected BillingClient build() throws IllegalAccessException {
        Context context = null;
        PurchasesUpdatedListener listener = null;
        for (Field f : builder.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == Context.class) context = (Context) f.get(builder);
            if (f.getType() == PurchasesUpdatedListener.class) listener = (PurchasesUpdatedListener) f.get(builder);
        }
        return store = new PlayStoreBillingStandIn(context, listener);
    }
}
