package com.calvero.client.website.sdk;

import com.calvero.client.website.sdk.entity.AgreementInfo;

import annotations.Nullable2;

public interface AgreementCallback {

    void onAgreementInfo(int code, @Nullable2 AgreementInfo agreementInfo);
}
