/*
 * Delivers an agreement lookup result as an integer code and an AgreementInfo that may be null.
 */
package com.calvero.client.website.sdk;

import com.calvero.client.website.sdk.entity.AgreementInfo;

import org.jetbrains.annotations.Nullable;

public interface AgreementCallback {

    void onAgreementInfo(int code, @Nullable AgreementInfo agreementInfo);
}
