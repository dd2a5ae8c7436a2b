/*
 * Drives the purchased-content screens for a logged-in account and checks what the store's data
 * makes them show. The first test goes from the bought list into an album detail, from the second
 * tab into the player, and from the title-bar popup into the orders list and back to the album.
 * The second test turns a bought album's update subscription off and on, and checks both the
 * toasts and the store's set of unsubscribed albums. showTab brings a tab's page on screen before
 * anything on it is tapped.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user bought, its orders and the subscriptions to bought albums. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyBuyedTest extends AppTest {

    @Test
    public void theBoughtAlbumAndWeikeOpenAndTheOrdersArePaid() throws Exception {
        // The bought list is fetched for the logged-in user, so login has to come before the
        // screen opens.
        login();
        MyBuyedActivity buyed = open(MyBuyedActivity.class, null);
        assertTrue(Device.texts(buyed), shows(buyed, "题目 1"));
        tap(buyed, "国学启蒙精讲");
        MyBuyDetail album = openStarted(MyBuyDetail.class);
        assertTrue(Device.texts(album), shows(album, "静夜思"));

        // The second tab's items can only be tapped once the pager has scrolled to that page.
        showTab(buyed, 1);
        tap(buyed, "如何讲好睡前故事");
        openStarted(StoryPlayingActivity.class);

        // the more menu opens the orders and the subscriptions, as its items say
        click(buyed, R.id.title_more_iv);
        // The popup is not part of the activity's view tree, so its items are read from the latest
        // popup window that Robolectric recorded.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("订阅设置", ((TextView) menu.findViewById(R.id.ly_item2)).getText().toString());
        TextView toOrders = menu.findViewById(R.id.ly_item1);
        assertEquals("我的订单", toOrders.getText().toString());
        toOrders.performClick();
        MyOrderActivity orders = openStarted(MyOrderActivity.class);
        assertTrue(Device.texts(orders), shows(orders, "订单号:D201806010001"));
        assertTrue(shows(orders, "已付款"));
        tap(orders, "国学启蒙精讲");
        assertTrue(shows(openStarted(MyBuyDetail.class), "静夜思"));
    }

    @Test
    public void aBoughtAlbumsUpdatesAreUnsubscribedAndSubscribedAgain() throws Exception {
        login();
        MyBuyeSubscribeActivity subscriptions = open(MyBuyeSubscribeActivity.class, null);
        assertTrue(Device.texts(subscriptions), shows(subscriptions, "国学启蒙"));
        tap(subscriptions, "已订阅");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The supplier gives null, so the state must already exist. The same set is checked again
        // after the next tap, and it must then no longer hold 1003.
        Set<String> off = store().state("unsubscribed:10001", () -> null);
        assertTrue(off.contains("1003"));
        tap(subscriptions, "订阅");
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertFalse(off.contains("1003"));
        assertTrue(shows(subscriptions, "已订阅"));
    }

    /** Taps a tab; the pager scrolls to its page as it is drawn. */
    static void showTab(Activity screen, int index) {
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(index).select();
        // Selecting a tab starts a smooth scroll. Settling runs the queued work, and computeScroll
        // moves the pager, so the page's views are laid out where taps can reach them.
        Device.settle(1000);
        screen.findViewById(R.id.viewpager).computeScroll();
    }
}
