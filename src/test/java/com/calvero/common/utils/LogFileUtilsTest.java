package com.calvero.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvero.client.api.CALVERO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 57: the SDK log file in the cache folder receives the session lines. */
@RunWith(RobolectricTestRunner.class)
public class LogFileUtilsTest {

    private static String logText(File dir) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.startsWith("log_sdk_") && name.endsWith("_4.0.22.txt"));
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void sessionLinesAreWrittenToTheSdkLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "calvero_logs");
        CALVERO.getInstance().onApplicationTerminate(app);
        String text = "";
        for (int i = 0; i < 50 && !text.contains("onApplicationTerminate"); i++) {
            Thread.sleep(100);
            if (dir.exists()) text = logText(dir);
        }
        assertTrue(text.contains("=====Start session id " + DeviceUtils.INSTANCE.getUuid()));
        assertTrue(text.contains("onApplicationTerminate"));
    }
}
