/*
 * Holds the generated integer identifier of the app-name string resource.
 */
package app.res;

public final class AppResources {
    public static final class StringResources {
        public static int app_name = 2131689502;
    }
}
