/*
 * Checked exception that holds an integer code and text in public fields; the text is not passed
 * to Exception, so getMessage() returns null.
 */
package com.calvero.common.okhttp;

public class OkHttpException extends Exception {
    public int errorCode;

    public String errorMsg;

    public OkHttpException(int errorCode, String errorMsg){
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
