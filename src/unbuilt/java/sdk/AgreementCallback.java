/*
 * Single-method callback delivering an integer result code and agreement data, which may be null.
 */
package sdk;

import com.calvero.client.website.sdk.entity.AgreementInfo;

public interface AgreementCallback {
    void onAgreementResult(int i, AgreementInfo agreementInfo);
}
