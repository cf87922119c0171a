/*
 * Calls a method by name. isMethodSupport lets a caller check a name first, and callMethod passes
 * a response object, a callback and a params string and returns an Object.
 */
package com.calvero.client.api;

import com.calvero.client.api.callback.GenericCallBack;

public interface IMethodInvoker {
    boolean isMethodSupport(String methodName);
    Object callMethod(String methodName,Object response, GenericCallBack callBack,String params);
}
