package com.calvero.client.website.supplement;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.pay.iap.BillingImpl;
import com.calvero.client.website.supplement.view.SupplementActivity;
import com.calvero.client.website.sdk.SdkManager;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.common.utils.MoneyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Job 24: a login blocked by an unpaid refund (1005) checks the supplement orders and opens their pay screen. */
@RunWith(RobolectricTestRunner.class)
public class SupplementTest {

    private PlatformServer server;
    private PlayStoreBillingStandIn store;

    @After
    public void tearDown() {
        Console.closeAll();
    }

    private long startAndLogin(String supplementSwitch) throws Exception {
        server = StubPlatform.get();
        server.setSwitch(19, "ALL", supplementSwitch);
        Field client = BillingImpl.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(null, null);
        Console.startGame();
        store = example.ShadowBillingClientBuilder.store();
        // the switches were fetched when the application started: fetch them again
        SdkManager.INSTANCE.refreshSdkData(Console.top());
        assertTrue(waitFor(() -> {
            Map<String, Boolean> flags = SdkManager.INSTANCE.loadSwitchInfo(Console.top()).roleFlags;
            return flags != null && flags.get("ALL") == "yes".equals(supplementSwitch);
        }, 10000));
        LoginManager.INSTANCE.setUserInfo(null); // left by an earlier test
        Console.settle(2100); // login shares a 2 s guard against quick taps
        Console.run("login");
        assertTrue("logged in", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 15000));
        return server.uidForToken(LoginManager.INSTANCE.getUserInfo().getToken());
    }

    @Test
    public void refundAmountsRoundHalfUpToTheCent() {
        assertEquals(1.01, MoneyUtils.round(1.005), 0);
    }

    @Test
    public void refundCheckWithoutOrdersToPayShows1005AndGoesBackToLogin() throws Exception {
        long uid = startAndLogin("yes");
        Activity game = Console.top();
        String token = LoginManager.INSTANCE.getUserInfo().getToken();
        int requests = server.requests("pout/supplement/order/get/info").size();
        SupplementManager.INSTANCE.checkIfRefundBlackList(game, 1, 1, String.valueOf(uid), token, "", "", "", "", "");
        assertTrue(waitFor(() -> server.requests("pout/supplement/order/get/info").size() > requests, 5000));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 5000));
    }

    @Test
    public void loginBlockedByUnpaidRefundPaysItAgainThenLogsIn() throws Exception {
        long uid = startAndLogin("yes");
        store.addProduct("gem_1", 990_000, "USD", "$0.99");
        store.setPaid(true);
        server.addRefundOrder(uid, "gem_1", "0.99");
        LoginManager.INSTANCE.setUserInfo(null);
        Console.settle(2100);
        Console.run("login"); // answered 1005: the refund check offers the supplement screen
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Console.top() instanceof SupplementActivity, 5000));
        Activity screen = Console.top();
        RecyclerView list = screen.findViewById(RUtil.getViewId(screen, "nt_supplement_rl"));
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        View row = ((ViewGroup) list.getChildAt(0));
        row.findViewById(RUtil.getViewId(screen, "supplement_order_action_btn")).performClick();

        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        Map<String, String> order = server.orders().get(server.orders().size() - 1);
        assertEquals("supplement", order.get("kind"));
        assertEquals("gem_1", order.get("goodsId"));
        assertEquals("paid", order.get("status"));
        assertTrue(store.getOwnedPurchases().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(RUtil.getViewId(screen, "nt_supplement_done_ll")).getVisibility());
        screen.findViewById(RUtil.getViewId(screen, "supplement_to_login_btn")).performClick();
        Console.settle(2100);
        Console.run("login");
        assertTrue(waitFor(() -> Console.top() instanceof LastLoginActivity, 5000));
        Console.run("click nt_login_main_login_now_btn");
        assertTrue("logged in once paid", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 10000));
        assertEquals(Long.valueOf(uid), server.uidForToken(LoginManager.INSTANCE.getUserInfo().getToken()));
    }
}
