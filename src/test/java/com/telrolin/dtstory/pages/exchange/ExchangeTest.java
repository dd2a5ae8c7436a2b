/*
 * Redeems exchange codes on ExchangeActivity against the store's codes. It checks where each kind
 * of code leads, and that the store's usedcodes set records a redeemed code so a second try is
 * refused. Codes may be typed in groups of four with spaces; the used set holds the 16 bare
 * digits. scan drives the QR path by hand: it opens the scanner from the intent started for a
 * result, feeds it the decoded text and hands its result back.
 */
package com.telrolin.dtstory.pages.exchange;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.mycoupon.MyCouponActivity;
import com.telrolin.dtstory.pages.simple.ScanQRCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchange codes of the server's data, typed or scanned, each redeemed once. */
public class ExchangeTest extends AppTest {

    @Test
    public void aCouponCodeIsRedeemedOnceAndLeadsToTheCoupons() throws Exception {
        login();
        ExchangeActivity exchange = open(ExchangeActivity.class, null);
        type(exchange, R.id.exchange_input_edit, "2345 6789 2345 6789");
        click(exchange, R.id.exchange_duihuan_btn);
        ExchangeSuccessActivity success = openStarted(ExchangeSuccessActivity.class);
        assertTrue(Device.texts(success), shows(success, "兑换优惠券"));
        assertTrue(shows(success, "已放入\"我的→优惠券\""));
        // The spaced input was recorded as the 16 digits alone.
        assertTrue(store().<Set<String>>state("usedcodes", () -> null).contains("2345678923456789"));
        boolean got = false;
        // The supplier returns null, so a user without coupons makes this loop throw.
        for (JSONObject c : store().<List<JSONObject>>state("coupons:10001", () -> null)) {
            got |= "兑换优惠券".equals(c.getString("coupontitle"));
        }
        assertTrue("the coupon is the user's", got);
        click(success, R.id.exchange_suc_look_btn);
        openStarted(MyCouponActivity.class);

        exchange = open(ExchangeActivity.class, null);
        // The same digits without spaces count as the same code and are refused.
        type(exchange, R.id.exchange_input_edit, "2345678923456789");
        click(exchange, R.id.exchange_duihuan_btn);
        assertTrue(Device.texts(exchange), shows(exchange, "兑换码已被使用"));
    }

    @Test
    public void aProductCodeLeadsToTheWeikeBought() throws Exception {
        login();
        ExchangeActivity exchange = open(ExchangeActivity.class, null);
        type(exchange, R.id.exchange_input_edit, "4567 8901 4567 8901");
        click(exchange, R.id.exchange_duihuan_btn);
        ExchangeSuccessActivity success = openStarted(ExchangeSuccessActivity.class);
        assertTrue(Device.texts(success), shows(success, "妈妈微课·育儿必修"));
        assertTrue(shows(success, "已放入\"我的→已购买的\""));
        click(success, R.id.exchange_suc_look_btn);
        MyBuyedActivity buyed = openStarted(MyBuyedActivity.class);
        // Page 1 of MyBuyedActivity's pager is where the bought weike are listed.
        assertEquals("opens on the weike", 1, ((ViewPager) buyed.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(Device.texts(buyed), shows(buyed, "妈妈微课·育儿必修"));
    }

    @Test
    public void wrongCodesAreRefusedAndOnlyTheCodeSitesQrFillsTheCode() throws Exception {
        // A guest is sent to login before the code itself is checked.
        ExchangeActivity guest = open(ExchangeActivity.class, null);
        type(guest, R.id.exchange_input_edit, "3456789034567890");
        click(guest, R.id.exchange_duihuan_btn);
        openStarted(LoginChooseActivity.class);

        login();
        ExchangeActivity exchange = open(ExchangeActivity.class, null);
        // Fifteen digits: refused with the format tip, before any lookup.
        type(exchange, R.id.exchange_input_edit, "1234 5678 1234 567");
        exchange.findViewById(R.id.exchange_duihuan_btn).performClick();
        assertTrue(shows(exchange, "兑换码输入有误，请你输入16位纯数字兑换码"));
        // Well-formed but unknown codes reach the lookup and are refused with its message.
        type(exchange, R.id.exchange_input_edit, "1111 2222 3333 4444");
        click(exchange, R.id.exchange_duihuan_btn);
        assertTrue(Device.texts(exchange), shows(exchange, "兑换码不存在"));

        // A QR code from another host is refused with a toast and leaves the code field alone.
        scan(exchange, "https://elsewhere.example/f4l9rcojd8y");
        assertEquals("这个二维码点题找不到~", ShadowToast.getTextOfLatestToast());
        scan(exchange, "https://qr.storyapp.example/f4l9rcojd8y");
        // The scanned path's code is filled into the field in groups of four.
        assertTrue(Device.texts(exchange), shows(exchange, "3456 7890 3456 7890"));
    }

    /** Scans a QR code: the scan screen answers the text its decoder read. */
    private static void scan(ExchangeActivity exchange, String text) throws Exception {
        click(exchange, R.id.exchange_saoyisao_layout);
        // Taken from the request made with startActivityForResult, so the same intent can carry
        // the reply back.
        Intent intent = shadowOf(exchange).getNextStartedActivityForResult().intent;
        ScanQRCodeActivity scanner = (ScanQRCodeActivity) Device.open(intent);
        scanner.onScanResult(text);
        ShadowActivity shadow = shadowOf(scanner);
        // Robolectric doesn't deliver results by itself, so the scanner's code and data are handed
        // to the exchange screen here.
        shadowOf(exchange).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        Device.settle(500);
    }
}
