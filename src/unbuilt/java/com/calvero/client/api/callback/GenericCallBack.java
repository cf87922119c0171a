/*
 * Single-method callback that carries an int code, a message and an untyped payload object.
 */
package com.calvero.client.api.callback;

/**
 * CallBackUniform
 */
public interface GenericCallBack {

    void onGenericCallBack(int code, String message, Object object);
}
