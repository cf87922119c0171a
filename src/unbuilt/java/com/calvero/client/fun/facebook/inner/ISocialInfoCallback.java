/*
 * Receives a social-info result as a status code plus result object.
 */
package com.calvero.client.fun.facebook.inner;

public interface ISocialInfoCallback {
     void onGetSocialInfoResult(int resultCode, Object resultStr);
}
