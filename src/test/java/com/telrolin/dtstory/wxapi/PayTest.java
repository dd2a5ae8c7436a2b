/*
 * Buys products through the pay sheet on the product detail screen and the order list, then reads
 * the server's state from the store to check orders, coupons and the coin balance. confirm spaces
 * presses of the confirm button at least 8.1 s apart, and awaitResult polls for the started result
 * screen, since a payment can answer from another thread. orders, newestOrder and coupon read
 * lists kept under keys ending in the user id. The Huawei test sets the channel metadata for its
 * run and clears it in finally.
 */
package com.telrolin.dtstory.wxapi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.pages.mybuyed.MyOrderActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a product through the pay sheet. Every channel answers unpaid: Alipay's SDK
 * fails at once here, WeChat is not installed, Huawei's cashier and the server's coins refuse, and
 * the result screen says so; the order stays unpaid, can be paid again or cancelled, and its
 * coupon comes back on cancelling.
 */
public class PayTest extends AppTest {
    /**
     * The server state keys end in this id, so it has to match the logged-in user.
     */
    private static final String USER = "10001";
    /**
     * Wall-clock time of the last confirm press; it is static, so the spacing holds across tests
     * in the same JVM.
     */
    private static long lastPay;

    @Test
    public void alipayLeavesTheOrderUnpaidToPayAgainOrCancel() throws Exception {
        login();
        VipProductDetailActivity detail = openProduct(2005);
        click(detail, R.id.vip_detail_left_buystate_tv);
        // Product 2005 shows 94 after the first coupon's 5 is taken off.
        assertTrue(Device.texts(detail), shows(detail, "确认付款 94元"));
        assertTrue("the first coupon is taken", shows(detail, "-5"));
        // The coin button stays disabled when the balance, 6 here, can't cover the price.
        assertFalse("6 coins do not pay 94", detail.findViewById(R.id.kbpay).isEnabled());
        click(detail, R.id.alipay);
        confirm(detail);
        AliPayEntryActivity result = awaitResult(AliPayEntryActivity.class);
        assertTrue(Device.texts(result), shows(result, "支付失败"));
        assertTrue(shows(result, "返回码：4000"));
        assertTrue(shows(result, "点题年卡"));
        JSONObject order = newestOrder();
        assertEquals(2005, order.getIntValue("productid"));
        // paystatus 1 means unpaid; the coupon the order took has couponstatus "1" while the order
        // holds it.
        assertEquals(1, order.getIntValue("paystatus"));
        assertEquals("1", coupon(order.getString("usercouponid")).getString("couponstatus"));

        MyOrderActivity orders = open(MyOrderActivity.class, null);
        assertTrue(Device.texts(orders), shows(orders, "已优惠5元"));
        tap(orders, "付款");
        // Paying again from the order list keeps the order's stored price, so the sheet still
        // shows 94 with the coupon applied.
        assertTrue("the order's own price", shows(orders, "确认付款 94元"));
        click(orders, R.id.alipay);
        confirm(orders);
        assertTrue(shows(awaitResult(AliPayEntryActivity.class), "支付失败"));
        assertEquals(1, newestOrder().getIntValue("paystatus"));

        // Cancelling goes through the order list's dialog; afterwards the order is gone from the
        // server's list and its coupon's status is "0" again.
        cancelNewestOrder();
        assertFalse("cancelled", orders().contains(order));
        assertEquals("the coupon is back", "0", coupon(order.getString("usercouponid")).getString("couponstatus"));
    }

    @Test
    public void coinsAndWechatPayNothing() throws Exception {
        login();
        VipProductDetailActivity detail = openProduct(2001);
        click(detail, R.id.vip_detail_left_buystate_tv);
        assertTrue(Device.texts(detail), shows(detail, "确认付款 4.9元"));
        // The balance is read before paying so the failed coin payment can be shown to leave it
        // unchanged, compared with a tolerance of 0.
        double coins = serverState("wallet:" + USER, JSONObject.class).getDoubleValue("balance");
        click(detail, R.id.kbpay);
        confirm(detail);
        KBPayEntryActivity result = awaitResult(KBPayEntryActivity.class);
        assertTrue(Device.texts(result), shows(result, "支付失败"));
        assertTrue(shows(result, "点币支付"));
        assertEquals(coins, serverState("wallet:" + USER, JSONObject.class).getDoubleValue("balance"), 0);
        assertEquals(1, newestOrder().getIntValue("paystatus"));

        // Orders are counted before WeChat is chosen, to show that a missing client stops the
        // purchase before any order is made.
        int count = orders().size();
        click(detail, R.id.vip_detail_left_buystate_tv);
        click(detail, R.id.weixinpay);
        click(detail, R.id.view_confirm);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("no order without WeChat", count, orders().size());
        // Cancels the coin order that was left unpaid.
        cancelNewestOrder();
    }

    @Test
    public void onTheHuaweiChannelHuaweiPayFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The channel comes from the app's UMENG_CHANNEL metadata, so the test edits the package's
        // application info in place.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("UMENG_CHANNEL", "huawei");
        try {
            login();
            VipProductDetailActivity detail = openProduct(2005);
            click(detail, R.id.vip_detail_left_buystate_tv);
            assertFalse("no Alipay on the Huawei channel", shows(detail, "支付宝"));
            click(detail, R.id.huaweipay);
            confirm(detail);
            AliPayEntryActivity result = awaitResult(AliPayEntryActivity.class);
            assertTrue(Device.texts(result), shows(result, "支付失败"));
            assertTrue(shows(result, "华为支付"));
            JSONObject order = newestOrder();
            assertEquals(8, order.getIntValue("paytype"));
            assertEquals(1, order.getIntValue("paystatus"));
            cancelNewestOrder();
        } finally {
            // Cleared even when an assertion fails, so other tests don't run on the Huawei
            // channel.
            info.metaData = null;
        }
    }

    static VipProductDetailActivity openProduct(int productid) throws Exception {
        CommonProductsBean product = new CommonProductsBean();
        product.setProductid(productid);
        return open(VipProductDetailActivity.class, new Intent().putExtra("key_detail_data", product));
    }

    /** Confirms the pay sheet, 8 s after the last payment: the app takes quicker ones for a double tap. */
    public static void confirm(Activity screen) throws InterruptedException {
        // Example: with the last press at t and now at t + 3000, the wait is 5100 ms; on the first
        // call lastPay is 0, the wait is negative and nothing sleeps.
        long wait = lastPay + 8100 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        click(screen, R.id.view_confirm);
        lastPay = System.currentTimeMillis();
    }

    /** The result screen, once the payment (on its own thread for Alipay) has answered. */
    public static <T extends Activity> T awaitResult(Class<T> type) throws Exception {
        // Polls up to 100 times, each a 50 ms sleep plus a settle, for any activity to be started,
        // so at most about 5 s of sleeping before openStarted is tried.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            Device.settle(100);
        }
        return openStarted(type);
    }

    /** Cancels the newest unpaid order in the order list, as the user does. */
    private static void cancelNewestOrder() throws Exception {
        MyOrderActivity orders = open(MyOrderActivity.class, null);
        tap(orders, "取消");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Device.texts(orders), dialog != null && dialog.isShowing());
        // The dialog's confirm button is found by its text in the window's view tree; performClick
        // returns true only if a click listener ran.
        assertTrue(button(dialog.getWindow().getDecorView(), "确定").performClick());
        Device.settle(1000);
    }

    private static View button(View v, String text) {
        // Depth-first search: the view itself if it is a TextView with exactly this text,
        // otherwise each child in order; the first match wins and null means none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T> T serverState(String key, Class<T> type) {
        // The supplier runs only when the store holds nothing under the key, turning a missing
        // state into a failure that names the key.
        return type.cast(store().state(key, () -> {
            throw new AssertionError("the server holds no " + key);
        }));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> orders() {
        return serverState("orders:" + USER, List.class);
    }

    private static JSONObject newestOrder() {
        List<JSONObject> orders = orders();
        // The newest order is the last one in the server's list; an empty list throws.
        return orders.get(orders.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static JSONObject coupon(String id) {
        for (JSONObject c : (List<JSONObject>) serverState("coupons:" + USER, List.class)) {
            // Ids are compared as strings, and an unknown id fails the test.
            if (c.getString("usercouponid").equals(id)) return c;
        }
        throw new AssertionError("no coupon " + id);
    }
}
