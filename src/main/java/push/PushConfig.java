/*
 * Holds one public string constant, CHANNEL, readable without an instance.
 */
package push;

public class PushConfig {

    public static final String CHANNEL = "XG_fcm";
}
