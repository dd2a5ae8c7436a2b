/*
 * Logs in as user 10001 in each test and checks the ambassador's pages. The performance screen
 * reached from 我的业绩 lists a month with its sales. The earnings record lists a purchase with its 点币
 * amount. With WeChat installed, the invite screen asks the backend for a short link that carries
 * the inviter's name and ids.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.pm.PackageInfo;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import host.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The promotion page of an ambassador, their sales, their earnings, and the invitation. */
public class PromotionTest extends AppTest {

    @Test
    public void anAmbassadorSeesTheirSalesByMonth() throws Exception {
        login();
        PromotionAmbassadorActivity page = open(PromotionAmbassadorActivity.class, null);
        assertTrue(Device.texts(page), shows(page, "我的业绩"));
        click(page, R.id.tuiguang_my_money_tv);
        MyPerformanceActivity sales = openStarted(MyPerformanceActivity.class);
        assertTrue(Device.texts(sales), shows(sales, "06月"));
        assertTrue(shows(sales, "¥29.9"));
    }

    @Test
    public void listsTheEarnings() throws Exception {
        login();
        MyEarningsRecordActivity earnings = open(MyEarningsRecordActivity.class, null);
        assertTrue(Device.texts(earnings), shows(earnings, "购买《经典童话全集》"));
        assertTrue(shows(earnings, "0.99点币"));
    }

    @Test
    public void invitesThroughWeChatWithAShortLink() throws Exception {
        login();
        // Registers a package named com.tencent.mm with Robolectric's package manager, so the app
        // finds WeChat installed and goes on to share.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        PromotionAmbassadorActivity page = open(PromotionAmbassadorActivity.class, null);
        click(page, R.id.tuiguang_yaoqing_tv);
        UmengPusherActiviy invite = openStarted(UmengPusherActiviy.class);
        assertTrue(Device.texts(invite), shows(invite, "我是小点点，邀请你加入点题大家庭"));
        click(invite, R.id.qrcode_push_weixin_layout);
        boolean made = false;
        // The backend store keeps the short links it made under "shorturls", keyed by the full
        // link. The state call supplies an empty map when none was made, and the assert below then
        // fails.
        for (String link : store().<Map<String, String>>state("shorturls", HashMap::new).keySet()) {
            // The |= keeps made true once any link carries the invite query with the user's name,
            // user id, account type and referid.
            made |= link.contains("type=accept&userName=小点点&userId=10001&accounttype=2&referid=10001");
        }
        assertTrue(made);
    }
}
