package com.calvero.client.ads.admob

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.calvero.common.utils.NtsLog

/**
 * Captures user consent through the User Messaging Platform (Google's IAB Certified consent
 * management platform).
 */
class AdsConsentManager private constructor(context: Context) {

    /**
     * Both fields are read afresh on every gatherConsent call, so a change affects later requests
     * only.
     */
    var isEeaDebug: Boolean = false
    var testDeviceId: String? = null

    /** Interface definition for a callback to be invoked when consent gathering is complete.  */
    fun interface ConsentGatheringCompleteListener {

        /**
         * Consent gathering is complete.
         *
         * @param error The error (if any) that occurred during consent gathering. If the form is
         * dismissed successfully, this is null. Otherwise this will be a `FormError`
         * object with details on why the form could not be shown.
         */
        fun onComplete(error: FormError?)
    }

    /** Helper variable to determine if the app can request ads.  */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /** Helper variable to determine if a privacy options form is required.  */
    val isPrivacyOptionsRequired: Boolean
        get() =
            consentInformation.privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /** Consent information provided by the User Messaging Platform.  */
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /** Sets the debug geography flag and the hashed test device id used when gathering consent.  */
    fun setTestDevice(isEea: Boolean, deviceId: String?) {
        // A null or empty id adds no test device.
        isEeaDebug = isEea
        testDeviceId = deviceId
    }

    /**
     * Helper method to call the UMP SDK methods to request consent information and load/show a
     * consent form if necessary.
     */
    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: ConsentGatheringCompleteListener
    ) {
        val debugSettingBuilder: ConsentDebugSettings.Builder =
            ConsentDebugSettings.Builder(activity)
        if (isEeaDebug) debugSettingBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
        // TextUtils.isEmpty is true for both null and "", so the !! below cannot throw.
        if (!TextUtils.isEmpty(testDeviceId)) {
            debugSettingBuilder.addTestDeviceHashedId(testDeviceId!!)
        }
        val debugSettings: ConsentDebugSettings = debugSettingBuilder.build()
        // The listener is called once on either path: with the update error, or with the form load
        // and show result, which is null on success or when no form was needed.
        val params =
            ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings)
                .build()

        // Request an update for the consent information.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Loads and shows a consent form if one is required.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity,
                    { loadAndShowError ->
                        onConsentGatheringCompleteListener.onComplete(loadAndShowError)
                    }
                )
            },
            { requestConsentError ->
                onConsentGatheringCompleteListener.onComplete(requestConsentError)
            }
        )
    }

    /**
     * Helper method to reset UMP SDK Consent status.
     */
    fun reset() {
        NtsLog.warnWithTag("GoogleMobileAdsConsentManager", "reset")
        // This clears the consent stored by UMP, so the next gatherConsent starts with no stored
        // consent.
        consentInformation.reset()
    }

    /**
     * Helper method to call the UMP SDK method to show the privacy options form.
     */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onFormDismissedListener: ConsentForm.OnConsentFormDismissedListener?
    ) {
        // The form is shown whether or not isPrivacyOptionsRequired is true, so callers decide
        // when to offer it.
        UserMessagingPlatform.showPrivacyOptionsForm(
            /* activity = */activity,
            /* onConsentFormDismissedListener = */onFormDismissedListener
        )
    }

    /** Holds the single shared consent manager instance.  */
    companion object {
        private var instance: AdsConsentManager? = null

        /**
         * The instance is created lazily on the first call, and only that call's context is used
         * for consent information. Later contexts are ignored. It is never set back to null, so
         * once created the same instance is always returned.
         */
        fun getInstance(context: Context): AdsConsentManager? {
            if (instance == null) {
                instance = AdsConsentManager(context)
            }
            return instance
        }
    }
}
