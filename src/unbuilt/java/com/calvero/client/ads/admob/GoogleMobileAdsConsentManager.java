package com.calvero.client.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.calvero.common.utils.SdkLogger;

/**
 *   ads tool instance */
public class GoogleMobileAdsConsentManager {
  public interface ConsentCallback {
    void onResult(FormError formError);
  }


  public static GoogleMobileAdsConsentManager instance;
  public final ConsentInformation consentInformation;

  public boolean debugGeographyEnabled = false;
  public String testDeviceHashedId;

  public GoogleMobileAdsConsentManager(Context context) {
    this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
  }

  /** Returns the GoogleMobileAdsConsentManager singleton. */
  public static GoogleMobileAdsConsentManager getInstance(Context context) {
    // Created lazily. Only the first caller's context is kept; later contexts are ignored.
    if (instance == null) {
      instance = new GoogleMobileAdsConsentManager(context);
    }

    return instance;
  }


  /** Helper method to determine if the app can request ads. */
  public boolean canRequestAds() {
    return consentInformation.canRequestAds();
  }

  /** Helper method to determine if the privacy options form is required. */
  public boolean isPrivacyOptionsRequired() {
    return consentInformation.getPrivacyOptionsRequirementStatus()
        == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
  }

  /**
   * Helper method to call the UMP SDK methods to request consent information and load/show a
   * consent form if necessary.
   */
  public void requestConsent(Activity activity, ConsentCallback consentCallback) {
    // For testing purposes, the DebugGeography can be forced to EEA.
    ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(activity);
    // Debug settings are read here, per request, so setEEATestDevice must run before
    // requestConsent to take effect.
    if (this.debugGeographyEnabled) {
      debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
    }
    // A null or empty id adds no test device.
    if (!TextUtils.isEmpty(this.testDeviceHashedId)) {
      debugSettingsBuilder.addTestDeviceHashedId(this.testDeviceHashedId);
    }
    ConsentDebugSettings debugSettings = debugSettingsBuilder.build();

    ConsentRequestParameters params =
        new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();

    // On success the form is loaded and shown only if required. On failure the error goes straight
    // to the callback. Either way the callback fires once, with a null error when nothing failed.
    consentInformation.requestConsentInfoUpdate(
        activity,
        params,
        () -> GoogleMobileAdsConsentManager.loadAndShowConsentForm(activity,consentCallback),
        formError -> GoogleMobileAdsConsentManager.notifyConsentUpdateError(consentCallback,formError));
  }

  public void reset() {
    SdkLogger.warnJoined("GoogleMobileAdsConsentManager", "reset");
    // Clears the stored consent state, so canRequestAds reports no consent until the next update.
    consentInformation.reset();
  }

  /** Sets the debug geography flag and test device ID used for testing. */
  public void setEEATestDevice(boolean debugGeographyEnabled, String testDeviceHashedId) {
    this.debugGeographyEnabled = debugGeographyEnabled;
    this.testDeviceHashedId = testDeviceHashedId;
  }

  public static void loadAndShowConsentForm(final Activity activity, final ConsentCallback consentCallback) {
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity,
            loadAndShowError -> onConsentFormResult(consentCallback, loadAndShowError));
  }

  public static void onConsentFormResult(ConsentCallback consentCallback, FormError loadAndShowError) {
    consentCallback.onResult(loadAndShowError);
  }


  public static void notifyConsentUpdateError(final ConsentCallback consentCallback, final FormError formError) {
    consentCallback.onResult(formError);
  }

  /** Shows the privacy options form so users can change their consent choice. */
  public void showPrivacyOptionsForm(
      Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
    UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
  }
}
