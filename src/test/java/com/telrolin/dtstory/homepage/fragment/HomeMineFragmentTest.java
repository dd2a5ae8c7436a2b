/*
 * Runs the mine tab through MainTabActivity opened with INITINDEX 2. The first test checks that a
 * logged-out tap leads to login, then logs in, reads the seed user's details and walks twelve
 * entries, pairing each view id with the screen it must start. The second clears the coupon and
 * message dots by opening their pages and checks that the server recorded it. The third switches
 * the server environment and restores url_value afterwards.
 */
package com.telrolin.dtstory.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.charge.KBBalanceActivity;
import com.telrolin.dtstory.pages.exchange.ExchangeActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.mycollection.MyCollectionActivity;
import com.telrolin.dtstory.pages.mycoupon.MyCouponActivity;
import com.telrolin.dtstory.pages.mydownload.MyDownloadActivity;
import com.telrolin.dtstory.pages.mylipin.MyLiPinKaActivity;
import com.telrolin.dtstory.pages.mylistened.MyListenHistoryActivityBak;
import com.telrolin.dtstory.pages.mymessage.MyMessageActivity;
import com.telrolin.dtstory.pages.simple.AccountBindActivity;
import com.telrolin.dtstory.pages.simple.CurrentVersionActivity;
import com.telrolin.dtstory.pages.simple.CustomerServiceActivity;
import com.telrolin.dtstory.pages.userinfo.UserInfoEditActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.utils.TokenUtil;

import org.junit.Test;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab shows the user, leads to the user's pages, and keeps the red dots. */
public class HomeMineFragmentTest extends AppTest {

    private static MainTabActivity openMine() throws Exception {
        // INITINDEX 2 opens straight on the mine tab. home cancels the update offer first.
        return home(new Intent().putExtra(MainTabActivity.INITINDEX, 2));
    }

    private static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theMineTabShowsTheUserAndLeadsToTheirPages() throws Exception {
        MainTabActivity tabs = openMine();
        assertTrue(shows(tabs, "请登录"));
        click(tabs, R.id.view_mybuyed);
        openStarted(LoginChooseActivity.class);

        login();
        tabs = openMine();
        for (String text : new String[]{"小点点", "出生年月: 2014-05-01", "用户ID：10001", "6点币", "退出登录"}) {
            assertTrue(text, shows(tabs, text));
        }
        assertEquals("4", ((TextView) tabs.findViewById(R.id.tv_youhuicount)).getText().toString());
        // entries and screens are parallel arrays: entries[i] must start screens[i], so the two
        // must always change together.
        int[] entries = {R.id.relativeLayout_nickname, R.id.view_buykb, R.id.mine_duihuan_layout, R.id.mine_lipinka_layout,
                R.id.view_mybuyed, R.id.view_myalbum, R.id.view_mylistened, R.id.view_myfavor, R.id.view_mydownloaded,
                R.id.view_kefu, R.id.view_bangding_layout, R.id.item_currentv};
        Class<?>[] screens = {UserInfoEditActivity.class, KBBalanceActivity.class, ExchangeActivity.class, MyLiPinKaActivity.class,
                MyBuyedActivity.class, MyAblumListActivity.class, MyListenHistoryActivityBak.class, MyCollectionActivity.class,
                MyDownloadActivity.class, CustomerServiceActivity.class, AccountBindActivity.class, CurrentVersionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(tabs, entries[i]);
            // The cast is unchecked, but openStarted checks the started class by name.
            Activity screen = openStarted((Class<? extends Activity>) screens[i]);
            // A screen that closes itself while starting fails here, with its class name in the
            // message.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    /** The dots of unread messages and new coupons go once their pages are opened, on the server too. */
    @Test
    public void openingCouponsAndMessagesClearsTheirDots() throws Exception {
        login();
        MainTabActivity tabs = openMine();
        assertTrue(visible(tabs, R.id.mine_my_youhui_red_tv));
        assertTrue(visible(tabs, R.id.mine_my_msg_red_v));

        click(tabs, R.id.mine_youhui_layout);
        openStarted(MyCouponActivity.class);
        assertFalse(visible(tabs, R.id.mine_my_youhui_red_tv));
        click(tabs, R.id.iv_message_mine);
        // nextStarted is read directly instead of through openStarted, so the extra can be checked
        // without opening the message screen.
        Intent messages = Device.nextStarted();
        assertEquals(MyMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(1, messages.getIntExtra("no_unread", 0)); // the notices are unread
        assertFalse(visible(tabs, R.id.mine_my_msg_red_v));
        // The server keeps cleared dots per user id, here the seed user 10001. Both keys must be
        // present.
        JSONObject cleared = store().state("reddot:10001", JSONObject::new);
        assertTrue(cleared.containsKey("coupon") && cleared.containsKey("message"));

        // Reopening the tab reads the dots from the server again, which shows that the clearing
        // was kept.
        tabs = openMine();
        assertFalse(visible(tabs, R.id.mine_my_youhui_red_tv));
        assertFalse(visible(tabs, R.id.mine_my_msg_red_v));
    }

    /** Choosing another server environment logs the user off and renews the device's token, still on this machine. */
    @Test
    public void theEnvironmentDialogKeepsTheAppOnTheConfiguredServer() throws Exception {
        login();
        MainTabActivity tabs = openMine();
        String token = TokenUtil.getToken();
        try {
            click(tabs, R.id.item_select_server_url);
            // This option sets url_value to 0 and labels the environment as the test one.
            click(tabs, R.id.tv_tapi);
            assertEquals(0, HttpRequestHelper.url_value);
            assertEquals("测试环境", ((TextView) tabs.findViewById(R.id.tv_server_url)).getText().toString());
            assertFalse(DiantiApplication.isLogined());
            assertTrue(shows(tabs, "请登录"));
            assertNotEquals(token, TokenUtil.getToken());
            // The request base is the server's own address with its files path removed, so the
            // switch keeps requests on the configured server.
            assertEquals(Device.backend.fileUrl("").replace("/files/", ""), HttpRequestHelper.getRequestUrl());
            login();
        } finally {
            // url_value is static, so 3 is put back for later tests whether or not the checks
            // pass.
            HttpRequestHelper.url_value = 3;
        }
    }
}
