/*
 * Forwards kick success and failure results to the KickCallback set through setKickCallback; until
 * one is set, or after null is set, results are dropped silently because each method checks for
 * null first.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.KickCallback;

/**
 * 踢人回调包装类
 */
public class KickCallbackWrapper implements KickCallback {
	private KickCallback mKickCallback;
	@Override
	public void onFailed(int errCode, String errMsg) {
		if(mKickCallback != null){
			mKickCallback.onFailed(errCode, errMsg);
		}
	}
	@Override
	public void onSuccess(int rtnCode, String extra) {
		if(mKickCallback != null){
			mKickCallback.onSuccess(rtnCode, extra);
		}
	}
	public void setKickCallback(KickCallback mKickCallback) {
		this.mKickCallback = mKickCallback;
	}
	
}
