package app.pay;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.website.pay.iap.BasePayService;
import com.calvero.client.website.pay.iap.BillingImpl;
import com.calvero.client.website.pay.view.ChoosePayActivity;
import com.calvero.client.website.pay.view.PlatPointPayActivity;
import com.calvero.client.website.pay.view.RechargeActivity;
import com.calvero.client.website.sdk.SdkManager;
import com.calvero.client.website.user.LoginManager;
import config.parse.ConfigHelper;
import com.calvero.client.website.user.view.BindTipsActivity;
import com.calvero.client.website.web.view.H5PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Jobs 16-19, 21-23: pay routing, Google Play purchase, SKU query, platform points, billing at start. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private PlatformServer server;
    private PlayStoreBillingStandIn store;
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private final PayCallBack pay = new PayCallBack() {
        @Override public void onPaySuccess(PayInfo i, PayResult r) { results.add("success " + r.getCode()); }
        @Override public void onPayCancel(PayInfo i, PayResult r) { results.add("cancel " + r.getCode()); }
        @Override public void onPayFail(PayInfo i, PayResult r) { results.add("fail " + r.getCode()); }
        @Override public void onPayProgress(PayInfo i, PayResult r) { }
        @Override public void onPayOthers(PayInfo i, PayResult r) { }
    };

    /** Resets what the SDK keeps between calls, puts the billing stand-in in place, sets the pay channels. */
    private void start(String payChannels) throws Exception {
        server = StubPlatform.get();
        server.setSwitch(4, "ALL", payChannels);
        server.setDefaultPrice("1.99");
        PayManager.INSTANCE.setPayTypes("");
        Field client = BillingImpl.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(null, null);
        BillingImpl.INSTANCE.setReady(false);
        Console.startGame();
        store = example.ShadowBillingClientBuilder.store();
        // the switches were fetched when the application started: fetch them again
        SdkManager.INSTANCE.refreshSdkData(Console.top());
        assertTrue("switches fetched", waitFor(() -> payChannels.equals(ConfigHelper.INSTANCE.getStringValue(
                SdkManager.INSTANCE.loadSwitchInfo(Console.top()).extraParams, "ALL", "")), 10000));
    }

    @After
    public void tearDown() {
        Console.closeAll();
    }

    private long login() throws Exception {
        LoginManager.INSTANCE.setUserInfo(null); // left by an earlier test
        Console.settle(2100); // login and pay share a 2 s guard against quick taps
        Console.run("login");
        assertTrue("logged in", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 15000));
        Console.settle(2100); // login and pay share a 2 s guard against quick taps
        return server.uidForToken(LoginManager.INSTANCE.getUserInfo().getToken());
    }

    private static PayInfo payInfo(String roleId) {
        PayInfo info = new PayInfo();
        info.setProductId("gem_1");
        info.setProductName("Gems");
        info.setRoleId(roleId);
        info.setServerId("s1");
        info.setGameTradeNo("cp-1");
        return info;
    }

    private void pay(PayInfo info) {
        CALVERO.getInstance().pay(Console.top(), info, pay);
    }

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private Map<String, String> lastOrder() {
        List<Map<String, String>> orders = server.orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void payNeedsLoginAndRoleServerAndProduct() throws Exception {
        start("googleplay");
        int orders = server.orders().size();
        pay(payInfo("r1"));
        Console.settle(500);
        assertTrue("refused without login", results.isEmpty());

        login();
        pay(payInfo(""));
        assertTrue(waitFor(() -> !results.isEmpty(), 5000));
        assertEquals("fail 8010", results.get(0));
        assertEquals(orders, server.orders().size());
    }

    @Test
    public void aLoggedOutPayAnswersThePayCallbackWith2110() throws Exception {
        start("googleplay");
        login();
        Console.run("logoutAnyway");
        pay(payInfo("r1"));
        assertTrue(waitFor(() -> results.contains("fail 2110"), 5000));
    }

    @Test
    public void parsedPayInfoKeepsFractionalAmounts() throws Exception {
        PayInfo info = PayInfo.parseJson(new JSONObject(
                "{\"productUnitPrice\":0.99,\"productQuantity\":3,\"totalAmount\":2.97,\"payAmount\":2.5}"));
        assertEquals(0.99, info.getProductUnitPrice(), 0);
        assertEquals(2.97, info.getTotalAmount(), 0);
        assertEquals(2.5, info.getPayAmount(), 0);
    }

    @Test
    public void severalChannelsOpenTheChoiceScreen() throws Exception {
        start("googleplay,platpoint");
        login();
        pay(payInfo("r1"));
        assertTrue(waitFor(() -> Console.top() instanceof ChoosePayActivity, 5000));
        Activity choose = Console.top();
        assertEquals(View.VISIBLE, view(choose, "plat_point_ll").getVisibility());
        assertEquals(View.GONE, view(choose, "tap_tap_ll").getVisibility());
    }

    @Test
    public void googlePlayOrderIsCreatedThenStoreAnswersUnpaidOrPaid() throws Exception {
        start("googleplay");
        example.Device.installPlayStore();
        assertTrue("billing connected at start", BillingImpl.INSTANCE.getReady());
        store.addProduct("gem_1", 1_990_000, "USD", "$1.99");
        long uid = login();

        pay(payInfo("r1"));
        assertTrue(waitFor(() -> !results.isEmpty(), 10000));
        assertEquals("fail 2000", results.get(0));
        Map<String, String> unpaid = lastOrder();
        assertEquals(String.valueOf(uid), unpaid.get("uid"));
        assertEquals("created", unpaid.get("status"));

        store.setPaid(true);
        Console.settle(2100);
        pay(payInfo("r1"));
        assertTrue(waitFor(() -> results.size() > 1, 10000));
        assertEquals("success 200", results.get(1));
        assertEquals("paid", lastOrder().get("status"));
        assertEquals("consumed after the trade callback", 0, store.getOwnedPurchases().size());
        // job 21: a guest who paid is asked to bind the account
        assertTrue(waitFor(() -> Console.top() instanceof BindTipsActivity, 5000));
    }

    @Test
    public void skuDetailsComeFromTheStore() throws Exception {
        start("googleplay");
        store.addProduct("gem_1", 1_990_000, "USD", "$1.99");
        List<List<SkuDetailsInfo>> found = new ArrayList<>();
        List<Integer> failed = new ArrayList<>();
        SkuDetailCallback callback = new SkuDetailCallback() {
            @Override public void onSuccess(List<SkuDetailsInfo> list) { found.add(list); }
            @Override public void onFailed(int code, String msg) { failed.add(code); }
        };
        CALVERO.getInstance().querySkuDetails(Console.top(), Collections.singletonList("gem_1"), "inapp", "", callback);
        assertTrue(waitFor(() -> !found.isEmpty(), 5000));
        SkuDetailsInfo info = found.get(0).get(0);
        assertEquals("gem_1", info.getProductId());
        assertEquals("$1.99", info.getPrice());
        assertEquals(1_990_000L, info.getPriceAmountMicros());
        assertEquals("USD", info.getCurrencyCode());
        assertTrue(failed.isEmpty());

        // a subscription is found by its type only, with its period
        store.addSubscription("vip_month", 4_990_000, "USD", "$4.99", "P1M");
        CALVERO.getInstance().querySkuDetails(Console.top(), Collections.singletonList("vip_month"), "inapp", "", callback);
        CALVERO.getInstance().querySkuDetails(Console.top(), Collections.singletonList("vip_month"), "subs", "", callback);
        assertTrue(waitFor(() -> found.size() == 3, 5000));
        assertTrue(found.get(1).isEmpty());
        assertEquals("P1M", found.get(2).get(0).getSubscriptionPeriod());
        assertEquals("$4.99", found.get(2).get(0).getPrice());
    }

    @Test
    public void unfinishedPurchaseIsDeliveredWhenBillingConnects() throws Exception {
        start("googleplay");
        example.Device.installPlayStore();
        store.addProduct("gem_1", 1_990_000, "USD", "$1.99");
        long uid = login();
        pay(payInfo("r1")); // unpaid: the order stays created on the server
        assertTrue(waitFor(() -> !results.isEmpty(), 10000));
        String tradeNo = lastOrder().get("tradeNo");

        // the store still holds a purchase of that order, e.g. the app died before delivering it
        store.addOwnedPurchase("gem_1", String.valueOf(uid), tradeNo);
        BasePayService.getInstance().initBilling(Console.top());
        assertTrue(waitFor(() -> "paid".equals(lastOrder().get("status")), 10000));
        assertTrue(waitFor(() -> store.getOwnedPurchases().isEmpty(), 5000));
    }

    @Test
    public void platformPointsPayWhenEnoughElseRecharge() throws Exception {
        start("platpoint");
        long uid = login();
        server.setPoints(uid, 100); // 1.99 needs 199 points
        pay(payInfo("r1"));
        assertTrue(waitFor(() -> Console.top() instanceof RechargeActivity, 10000));
        view(Console.top(), "nt_pay_plat_recharge_button").performClick();
        assertTrue(waitFor(() -> Console.top() instanceof H5PayActivity, 5000));
        while (Console.STACK.size() > 1) { // back to the game
            Console.top().finish();
            Console.settle(200);
        }
        Console.settle(2100);

        server.setPoints(uid, 500);
        PayManager.INSTANCE.setShopCallback(null);
        pay(payInfo("r1"));
        assertTrue(waitFor(() -> Console.top() instanceof PlatPointPayActivity, 10000));
        view(Console.top(), "pay_plat_point_ensure_buy_btn").performClick();
        Console.settle(200);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> results.contains("success 200"), 10000));
        assertEquals(301, server.points(uid));
        assertEquals("points", lastOrder().get("paidWith"));
        assertEquals("11", lastOrder().get("functionId"));
    }
}
