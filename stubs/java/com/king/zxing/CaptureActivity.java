// Stand-in for zxing-lite's com.king.zxing.CaptureActivity (the camera QR scanner): it scans no camera; it returns the code it is given.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The scanner screen. The code "in front of the camera" is set with {@link #setNextCode(String)}
 * (a test or the example console does this); on opening, the screen answers its caller at once
 * with that code under the extra "SCAN_RESULT" and RESULT_OK, or with RESULT_CANCELED when no code
 * was given (the user backed out). A code is used once.
 */
public class CaptureActivity extends Activity {
    public static final String KEY_RESULT = "SCAN_RESULT";

    private static String nextCode;

    public static synchronized void setNextCode(String code) {
        nextCode = code;
    }

    private static synchronized String takeNextCode() {
        String code = nextCode;
        nextCode = null;
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = takeNextCode();
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(KEY_RESULT, code);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
