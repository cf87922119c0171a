// Stand-in for Google's User Messaging Platform (UMP consent), which is not served. The user is
// taken to be outside the EEA unless a debug geography says otherwise; in the EEA a consent form
// is "shown" and answered with the choice held in userConsents (consent, unless a test says no).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    /** The answer the stand-in consent form gives; only test code changes it. */
    public static volatile boolean userConsents = true;

    private static final State STATE = new State();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return STATE;
    }

    /** Shows the consent form when consent is required and answers it; the listener runs on the main thread. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FormError error = null;
            synchronized (STATE) {
                if (STATE.status == ConsentInformation.ConsentStatus.REQUIRED) {
                    STATE.formsShown++;
                    if (userConsents) {
                        STATE.status = ConsentInformation.ConsentStatus.OBTAINED;
                    } else {
                        error = new FormError(4, "Consent form dismissed without a choice.");
                    }
                }
            }
            if (listener != null) listener.onConsentFormDismissed(error);
        });
    }

    /** Shows the privacy options form; the stored choice is asked again and answered. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (STATE) {
                STATE.formsShown++;
                if (STATE.inEea) {
                    STATE.status = userConsents ? ConsentInformation.ConsentStatus.OBTAINED
                            : ConsentInformation.ConsentStatus.REQUIRED;
                }
            }
            if (listener != null) listener.onConsentFormDismissed(null);
        });
    }

    /** How many consent forms were shown in this process. */
    public static int formsShown() {
        synchronized (STATE) {
            return STATE.formsShown;
        }
    }

    /** The debug settings of the last consent update request, or null. */
    public static ConsentDebugSettings lastDebugSettings() {
        synchronized (STATE) {
            return STATE.lastDebugSettings;
        }
    }

    private static final class State implements ConsentInformation {
        int status = ConsentStatus.UNKNOWN;
        boolean inEea;
        int formsShown;
        ConsentDebugSettings lastDebugSettings;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            ConsentDebugSettings debug = params == null ? null : params.getConsentDebugSettings();
            synchronized (this) {
                lastDebugSettings = debug;
                inEea = debug != null
                        && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
                if (!inEea) {
                    status = ConsentStatus.NOT_REQUIRED;
                } else if (status != ConsentStatus.OBTAINED) {
                    status = ConsentStatus.REQUIRED;
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onSuccess != null) onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public synchronized int getConsentStatus() {
            return status;
        }

        @Override
        public synchronized boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public synchronized PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            if (status == ConsentStatus.UNKNOWN) return PrivacyOptionsRequirementStatus.UNKNOWN;
            return inEea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public synchronized void reset() {
            status = ConsentStatus.UNKNOWN;
            inEea = false;
        }
    }
}
