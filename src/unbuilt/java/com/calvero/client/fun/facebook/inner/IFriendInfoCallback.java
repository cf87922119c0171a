/*
 * Receives a friend-list result as a status code plus result object.
 */
package com.calvero.client.fun.facebook.inner;

public interface IFriendInfoCallback {
    void onGetFriendInfoResult(int resultCode, Object resultStr);
}
