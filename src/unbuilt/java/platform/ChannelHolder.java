/*
 * A process-wide static holder for the channel, region and sub-channel strings. All three start
 * empty, and the setters overwrite them without checks or synchronization.
 */
package platform;

/**
 * 平台信息对象
 */
public class ChannelHolder {

    public static String channel = "";
    public static String region = "";
    public static String subChannel = "";

    public static String getChannel() {
        return channel;
    }

    public static String getSubChannel() {
        return subChannel;
    }

    public static String getRegion() {
        return region;
    }

    public static void setChannel(String channel) {
        ChannelHolder.channel = channel;
    }

    public static void setSubChannel(String subChannel) {
        ChannelHolder.subChannel = subChannel;
    }

    public static void setRegion(String region) {
        ChannelHolder.region = region;
    }
}
