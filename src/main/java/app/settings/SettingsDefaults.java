/*
 * Exposes one public string constant and a no-argument constructor with an empty body.
 */
package app.settings;

public class SettingsDefaults {

    public static final String emptyDefault = "";

    public SettingsDefaults() {
    }
}
