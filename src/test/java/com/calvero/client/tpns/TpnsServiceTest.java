package com.calvero.client.tpns;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.website.user.LoginManager;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Jobs 32 and 48: push registers at onCreate; reportRoleInfo uploads the role and reports the push token with it. */
@RunWith(RobolectricTestRunner.class)
public class TpnsServiceTest {

    private static final String ROLE = "{\"roleId\":\"r-9\",\"roleName\":\"Hero\",\"serverId\":\"s-3\",\"zoneId\":\"2\",\"uniqueId\":\"u-9\"}";

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private static Activity loggedInGame() throws Exception {
        Activity game = Console.startGame();
        Console.run("login");
        assertTrue("logged in", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 15000));
        return game;
    }

    @Test
    public void roleReportCarriesThePushToken() throws Exception {
        PlatformServer server = StubPlatform.get();
        Activity game = loggedInGame();
        String token = XGPushConfig.getToken(game);
        assertNotNull("registered at onCreate", token);
        int roles = server.roleReports().size();
        int pushes = server.pushReports().size();

        CALVERO.getInstance().reportRoleInfo(game, ROLE);
        assertTrue(waitFor(() -> server.roleReports().size() > roles && server.pushReports().size() > pushes, 10000));
        Map<String, String> role = server.roleReports().get(server.roleReports().size() - 1);
        assertEquals("r-9", role.get("roleId"));
        Map<String, String> push = server.pushReports().get(server.pushReports().size() - 1);
        assertEquals(token, push.get("xgDeviceToken"));
        assertEquals(PlatInfo.getValue("XG_ACCESS_ID"), push.get("accessId"));
        assertEquals("s-3", push.get("serverId"));
        assertEquals("u-9", push.get("uniqueId"));
    }

    @Test
    public void noPushReportWithoutTheRoleKeysItNeeds() throws Exception {
        PlatformServer server = StubPlatform.get();
        Activity game = loggedInGame();
        int roles = server.roleReports().size();
        int pushes = server.pushReports().size();
        CALVERO.getInstance().reportRoleInfo(game, "{\"roleId\":\"r-9\",\"serverId\":\"s-3\"}");
        assertTrue(waitFor(() -> server.roleReports().size() > roles, 10000));
        Console.settle(500);
        assertEquals("no uniqueId, no push report", pushes, server.pushReports().size());
    }
}
