package app.sdkconfig;

import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.SdkChannel;

import app.sdk.SdkLoader;
import platform.AppConstants;
import platform.PlatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ChannelUtils {

    public static final String ITEM_SEPARATOR = ",";
    public static final String PART_SEPARATOR = ";";

    public static String getAdsChannel() {
        return PlatInfo.getValue("AdsChannel");
    }

    /**
     * An empty or missing value gives an empty, mutable list.
     */
    public static List<String> getChannelList() {
        List<String> list = new ArrayList<>();
        String value = PlatUtil.getDataChannels();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    public static List<SdkChannel> getAllChannels() {
        List<SdkChannel> list = new ArrayList<>();
        Map<String, SdkChannel> funChannels = SdkLoader.getFunChannels();
        for (String key : funChannels.keySet()) {
            list.add(funChannels.get(key));
        }
        return list;
    }

    public static List<String> getFunChannels() {
        List<String> list = new ArrayList<>();
        String value = PlatInfo.getFunChannels();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    /**
     * The current channel goes first only when it is not already listed. With no ChannelName at
     * all, this returns a list holding just null.
     */
    public static List<String> getOrderedChannels() {
        List<String> channelNames = new ArrayList<>(getChannelNames());
        String str = getCurrentChannelName();
        if (!channelNames.contains(str)) {
            channelNames.add(0, str);
        }
        return channelNames;
    }

    /**
     * ChannelName is either a single name or "current;a,b,c", and the latter gives [a, b, c]. A
     * missing value gives an empty list. Parts after the second ";" are ignored.
     */
    public static List<String> getChannelNames() {
        List<String> channelNames = new ArrayList<>();
        String channelInfo = PlatInfo.getValue("ChannelName");
        if (channelInfo != null) {
            // split drops trailing empty strings, so "cur;" has one part and is kept whole as a
            // single name.
            String[] values = channelInfo.split(PART_SEPARATOR);
            if (values.length >= 2) {
                channelNames.addAll(Arrays.asList(values[1].split(ITEM_SEPARATOR)));
            } else {
                channelNames.add(channelInfo);
            }
        }
        return channelNames;
    }

    public static DataMonitor getDataMonitor(String name) {
        Map<String, DataMonitor> dataMonitors = SdkLoader.getDataMonitorsByName();
        return dataMonitors.get(name);
    }

    /**
     * Returns null for names not listed in PlatInfo fun channels, even if SdkLoader holds an entry
     * for them.
     */
    public static SdkChannel getChannel(String name) {
        if (isFunChannel(name)) {
            Map<String, SdkChannel> channelProxyMap = SdkLoader.getFunChannels();
            return channelProxyMap.get(name);
        }
        return null;
    }

    /**
     * Uses the same format as getChannelNames. "cur;a,b" gives "cur", a value without ";" is
     * returned as is, and a missing value gives null.
     */
    public static String getCurrentChannelName() {
        String channelInfo = PlatInfo.getValue("ChannelName");
        if (channelInfo == null) {
            return null;
        }
        String[] values = channelInfo.split(PART_SEPARATOR);
        if (values.length >= 2) {
            return values[0];
        }
        return channelInfo;
    }

    /**
     * Uses the same format as ChannelName, but PlanId must be present because there is no null
     * check before split.
     */
    public static String getCurrentPlanId() {
        String planIdInfo = PlatInfo.getValue("PlanId");
        String[] values = planIdInfo.split(PART_SEPARATOR);
        if (values.length >= 2) {
            return values[0];
        }
        return planIdInfo;
    }

    public static String getChannelNameValue() {
        return PlatInfo.getValue("ChannelName");
    }

    public static List<String> getPlanIds() {
        List<String> planIds = new ArrayList<>();
        String planIdInfo = PlatInfo.getValue("PlanId");
        String[] values = planIdInfo.split(PART_SEPARATOR);
        if (values.length >= 2) {
            planIds.addAll(Arrays.asList(values[1].split(ITEM_SEPARATOR)));
        } else {
            planIds.add(planIdInfo);
        }
        return planIds;
    }

    public static List<String> getOrderedPlanIds() {
        List<String> planIds = new ArrayList<>(getPlanIds());
        String currentPlanId = getCurrentPlanId();
        if (!planIds.contains(currentPlanId)) {
            planIds.add(0, currentPlanId);
        }
        return planIds;
    }

    /**
     * True only for exactly the two fun channels "guest" and "inherit", in any order.
     */
    public static boolean isGuestInherit() {
        List<String> funChannels = getFunChannels();
        return (funChannels.size() == 2 && funChannels.contains("guest")
                && funChannels.contains("inherit"));
    }

    public static List<String> getSocialPlatforms() {
        List<String> platforms = new ArrayList<>();
        platforms.add("facebook");
        platforms.add("twitter");
        platforms.add("googlegame");
        platforms.add(AppConstants.TAPTAP_CHANNEL);
        return platforms;
    }

    public static String getGlobalChannel() {
        return "global";
    }

    /**
     * Channel names and plan ids are matched by position. A name not in getChannelNames gives
     * index -1, and get then throws IndexOutOfBoundsException.
     */
    public static String getPlanIdForChannel(String channelName) {
        List<String> channelNames = getChannelNames();
        int index = channelNames.indexOf(channelName);
        List<String> planIds = getPlanIds();
        return planIds.get(index);
    }

    public static boolean isFunChannel(String channelName) {
        List<String> channelNames = getFunChannels();
        return channelNames.contains(channelName);
    }

    public static boolean isCurrentChannel(String channelName) {
        return channelName.equals(getCurrentChannelName());
    }

    public static boolean isSingleFunChannel() {
        List<String> funChannels = getFunChannels();
        return funChannels.size() == 1;
    }

    public static boolean hasChannel(String channelName) {
        return getChannelNames().contains(channelName);
    }
}
