package com.calvero.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.common.utils.DeviceUtils;
import com.tendcloud.tenddata.TalkingDataOrder;
import com.tendcloud.tenddata.TalkingDataSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.pay.PayManager;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import example.Console;
import loader.ChannelLoader;

/** Job 49: role and game events reach every data agent the config loads; the getters come from the first one. */
@RunWith(RobolectricTestRunner.class)
public class DataAgentsTest {

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-7");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerId("s-1");
        return role;
    }

    /** The event ids TalkingData (the last agent of DataChannels) was given since the last clear. */
    private static List<Object> talkingDataEvents() {
        List<Object> ids = new ArrayList<>();
        for (TalkingDataSDK.Call c : TalkingDataSDK.calls()) {
            if (c.name.equals("onEvent")) ids.add(c.values.get("eventId"));
        }
        return ids;
    }

    @Test
    public void aRoleParsedFromJsonWithoutSumPayHasSumPayZero() throws Exception {
        RoleInfo parsed = RoleInfo.Companion.parseJson(new JSONObject("{\"roleId\":\"r-7\",\"serverId\":\"s-1\"}"));
        assertEquals("r-7", parsed.getRoleId());
        assertEquals(0.0, parsed.getSumPay(), 0.0);
    }

    @Test
    public void roleAndGameEventsReachEveryLoadedAgent() throws Exception {
        Console.startGame();
        Console.settle(100);
        assertEquals(Arrays.asList("appsflyer", "facebook", "firebase", "talkingdata"),
                new ArrayList<>(ChannelLoader.INSTANCE.getDataMonitors().keySet()));
        CALVERO sdk = CALVERO.getInstance();
        TalkingDataSDK.clearCalls();

        String ext = "{\"event_name\":\"role_step\"}";
        sdk.onCreateRole(role(), ext);
        sdk.onEnterGame(role(), ext);
        sdk.onRoleLevelUp(role(), ext);
        sdk.onNewUserMission(role(), ext);
        sdk.onVirtualCurrencyConsume(role(), "gem", 50, "sword", "weapon");
        sdk.onEvent("{\"event_name\":\"guild_join\",\"guild\":\"g-1\"}", "{\"serverId\":\"s-1\"}");
        sdk.onEvent(role(), "boss_kill", new JSONObject().put("boss", "dragon"));

        // TalkingData runs after AppsFlyer, Facebook and Firebase: each event it got went through them all.
        // Its role events take their name from ext: three of the four carry it, level-up has its own.
        List<Object> ids = talkingDataEvents();
        int each = Collections.frequency(ids, "RoleLevelUp");
        assertTrue("role events stopped before TalkingData (an earlier agent failed): " + ids, each > 0);
        assertEquals(3 * each, Collections.frequency(ids, "role_step"));
        assertEquals(new HashSet<>(Arrays.asList("role_step", "RoleLevelUp", "VirtualCurrencyConsume", "guild_join", "boss_kill")),
                new HashSet<>(ids));
        for (TalkingDataSDK.Call c : TalkingDataSDK.calls()) {
            if ("RoleLevelUp".equals(c.values.get("eventId"))) {
                assertTrue(c.toString(), c.values.get("params").toString().contains("roleLevel=12"));
            }
        }
        // the config's debugMode=true: each agent's debug lines name the events it got
        assertTrue(ShadowLog.getLogsForTag("[CALVERO] [DataAgent][facebook]").stream().anyMatch(l -> "onCreateRole".equals(l.msg)));
    }

    @Test
    public void eventsByNeedChannelReachOnlyTheNamedAgents() {
        Console.startGame();
        CALVERO sdk = CALVERO.getInstance();
        TalkingDataSDK.clearCalls();
        sdk.onEventByNeedChannel(Arrays.asList("firebase", "appsflyer"), "{\"event_name\":\"only_others\"}", null);
        assertFalse(talkingDataEvents().contains("only_others"));
        sdk.onEventByNeedChannel(Collections.singletonList("talkingdata"), "{\"event_name\":\"only_td\"}", null);
        assertTrue(talkingDataEvents().contains("only_td"));
        // an event without event_name is refused
        sdk.onEvent("{\"guild\":\"g-1\"}", null);
        assertEquals(Collections.singleton("only_td"), new HashSet<>(talkingDataEvents()));
    }

    @Test
    public void aPointPurchaseOf1999ReachesTalkingDataAs1999Cents() {
        Console.startGame();
        PayInfo info = new PayInfo();
        info.setPayAmount(19.99);
        info.setPlatTradeNo("t-1");
        info.setCurrencyName("USD");
        PayManager.INSTANCE.setPayInfo(info);
        TalkingDataSDK.clearCalls();
        FunChannelIml.INSTANCE.logPlatPointPurchase();
        for (TalkingDataSDK.Call c : TalkingDataSDK.calls()) {
            if (c.name.equals("onOrderPaySucc")) {
                assertEquals(1999, ((TalkingDataOrder) c.values.get("order")).getAmount());
                return;
            }
        }
        throw new AssertionError("no paid order reached TalkingData: " + TalkingDataSDK.calls());
    }

    @Test
    public void deviceTeAndAppsflyerIdsComeFromTheFirstAgent() {
        Activity game = Console.startGame();
        Context app = RuntimeEnvironment.getApplication();
        CALVERO sdk = CALVERO.getInstance();
        assertEquals(DeviceUtils.INSTANCE.getDeviceId(app), sdk.getDeviceId());
        String te = ThinkingAnalyticsSDK.sharedInstance(app, PlatInfo.getValue("TAAppId"), PlatInfo.getValue("TAServerUrl")).getDistinctId();
        assertFalse(te.isEmpty());
        assertEquals(te, sdk.getTEDistinctId());
        String af = AppsFlyerLib.getInstance().getAppsFlyerUID(game);
        assertFalse(af.isEmpty());
        assertEquals(af, sdk.getAppsflyerUid());
    }
}
