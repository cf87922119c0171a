package example;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Facebook library opens every Graph connection in chunked streaming mode, which Android's
 * HttpURLConnection ignores for a GET but the JVM's (Robolectric's host) refuses to read without
 * writing a body: the connection is opened here with the same headers and no streaming mode. Set for
 * every run (the start and the tests) in robolectric.properties.
 */
@Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
public class ShadowGraphConnection {
    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("User-Agent", "FBAndroidSDK.16.0.0");
        c.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return c;
    }
}
