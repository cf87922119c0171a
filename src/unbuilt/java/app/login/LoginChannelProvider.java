/*
 * Decides which login channels a page shows. getAllowedChannelNames takes the function channel
 * names from ChannelUtils and removes any denied in the SDK switch info. buildChannels maps the
 * function channel names to TokenInfo entries and drops some of them according to the page flag.
 * The four getters each call buildChannels with one flag. The flags are mutable statics, so
 * buildChannels compares against whatever values they hold.
 */
package app.login;

import android.content.Context;

import app.sdkconfig.ChannelUtils;
import app.state.TokenInfo;

import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.utils.SdkLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import platform.AppConstants;
import sdk.SdkManager;

/**
 * 标志位定义
 * 同一个函数用不同的调用标志位 区分具体的页面
 *
 */
public class LoginChannelProvider {
    /**
     * 绑定账号
     */
    public static String bindType = "bind";
    /**
     * 账户登录
     */
    public static String platAccLoginType = "platAccLogin";

    /**
     * 上次登录
     */
    public static String lastLoginType = "lastLogin";

    /**
     * 传承登录
     */
    public static String inheritLoginType = "inheritLogin";


    /**
     * Example: rights [facebook, guest, inherit] and denys [guest] give facebook and inherit. They
     * come back in HashSet iteration order, with duplicates collapsed.
     */
    public static List<String> getAllowedChannelNames(Context context) {
        List<String> rights = ChannelUtils.getFunChannels();
        List<String> allowed = new ArrayList<>();
        SwitchInfo switchInfo = SdkManager.getInstance().getSwitchInfo(context);
        // The deny list is only looked up when the switch info exists and has at least one group
        // entry.
        if (switchInfo != null && switchInfo.getGroupLists().size() > 0) {
            // The entry under AppConstants.allTag is cast to a list of strings, so a value of
            // another type throws ClassCastException.
            List<String> denys = (List<String>) switchInfo.getGroupLists().get(AppConstants.allTag);
            if (denys != null && denys.size() > 0) {
                Set<String> set1 = new HashSet<>(rights);
                Set<String> set2 = new HashSet<>(denys);
                set1.removeAll(set2);
                allowed.addAll(set1);
                return allowed;
            }
        }
        // With no switch info or no deny list, the list from ChannelUtils is returned as obtained.
        return rights;
    }

    /**
     * 生成TokenInfo列表
     *
     * @param type 标志位
     * @return 当前界面list
     */
    public List<TokenInfo> buildChannels(String type) {
        // This reads ChannelUtils directly, so the switch-info deny list used by
        // getAllowedChannelNames is not applied here.
        List<String> channels = ChannelUtils.getFunChannels();
        List<TokenInfo> tokenInfos = new ArrayList<>();
        // An empty channel list logs a warning and yields an empty list.
        if (channels.size() == 0) {
            SdkLogger.warn("allFunChannelName empty.");
            return tokenInfos;
        }
        // Output keeps the channel order, and each recognized name adds one entry. Unknown names
        // are skipped, and a name listed twice gives two entries. Facebook, Google and Twitter
        // appear on every page.
        for (String chan : channels) {
            if ("facebook".equals(chan)) { // facebook
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setType(AppConstants.facebookLoginType);
                tokenInfo.setUserId("nt_login_fb");
                tokenInfo.setToken("nt_other_login_facebook_logo");
                tokenInfos.add(tokenInfo);
            } else if ("googlegame".equals(chan)) { // Google
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setType(AppConstants.googleLoginType);
                tokenInfo.setUserId("nt_login_gp");
                tokenInfo.setToken("nt_other_google_login_logo");
                tokenInfos.add(tokenInfo);
            } else if ("twitter".equals(chan)) { // Twitter
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setType(AppConstants.twitterLoginType);
                tokenInfo.setUserId("nt_login_twitter");
                tokenInfo.setToken("nt_login_twitter");
                tokenInfos.add(tokenInfo);
            } else if ("guest".equals(chan) && !bindType.equals(type)) { // 游客登录
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setType(AppConstants.deviceLoginType);
                tokenInfo.setUserId("nt_login_guest");
                tokenInfo.setToken("nt_other_login_guest_logo");
                tokenInfos.add(tokenInfo);
            } else if ("platAccount".equals(chan) && !platAccLoginType.equals(type)) { // NT账号
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setType(AppConstants.platAccountLoginType);
                tokenInfo.setUserId("nt_login_nt_account");
                tokenInfo.setToken("nt_login_nt_account");
                tokenInfos.add(tokenInfo);
            } else if ("inherit".equals(chan) && !inheritLoginType.equals(type) && !bindType.equals(type)) { // 传承账号
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setType(AppConstants.inheritLoginType);
                tokenInfo.setUserId("nt_login_inherit_account");
                tokenInfo.setToken("nt_login_introduce");
                tokenInfos.add(tokenInfo);
            }
        }
        return tokenInfos;
    }

    /**
     * 获取NT账户登录下的渠道
     *
     * @return NT账户登录列表
     */
    public List<TokenInfo> getPlatAccountChannels() {
        return buildChannels(platAccLoginType);
    }

    /**
     * 获取绑定拥有的渠道
     *
     * @return 绑定页面渠道列表
     */
    public List<TokenInfo> getBindChannels() {
        return buildChannels(bindType);
    }

    /**
     * 获取传承拥有的渠道
     *
     * @return 传承页面渠道列表
     */
    public List<TokenInfo> getInheritChannels() {
        return buildChannels(inheritLoginType);
    }

    /**
     * 获取上次登录拥有的渠道
     *
     * @return 上次登录渠道列表
     */
    public List<TokenInfo> getLastLoginChannels() {
        // lastLoginType matches none of the exclusions, so this list holds every recognized
        // channel.
        return buildChannels(lastLoginType);
    }
}
