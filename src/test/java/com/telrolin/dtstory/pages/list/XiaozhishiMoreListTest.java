/*
 * Checks the 每日小知识 column reached from the home feed's first "更多": its days, its sort order, and
 * subscribing and unsubscribing. The subscription set is read straight from the store, so each
 * click's effect shows on the server side as well as on screen. A guest never reaches the column
 * and is sent to log in.
 */
package com.telrolin.dtstory.pages.list;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.TreeSet;

import host.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The small-knowledge column from the home feed: its days of stories, its order, its subscription. */
@Config(qualifiers = "w360dp-h1600dp")
public class XiaozhishiMoreListTest extends AppTest {

    /**
     * The list's text is read afresh on every call, so a read after a click sees the changed
     * button and count.
     */
    private static String texts(XiaozhishiMoreListActivity list) {
        return Device.texts(list);
    }

    @Test
    public void theColumnListsItsDaysAndIsSubscribedAndUnsubscribed() throws Exception {
        // The set is the one the store keeps for user 10001, and the tests below read changes
        // through it. Removing column 1 first makes the list start unsubscribed, whatever an
        // earlier test left in the set.
        Set<Integer> subscribed = store().state("columns:10001", TreeSet::new);
        subscribed.remove(1);
        login();
        MainTabActivity tabs = home();
        tap(tabs, "更多"); // 每日小知识
        XiaozhishiMoreListActivity list = openStarted(XiaozhishiMoreListActivity.class);
        String shown = texts(list);
        assertTrue(shown, shows(list, "每日小知识") && shows(list, "已更新4个"));
        // newest day first
        assertTrue(shown, shown.indexOf("2018-06-03") < shown.indexOf("2018-06-01"));
        assertTrue(shown.indexOf("咏鹅") < shown.indexOf("静夜思"));

        assertTrue(shown, shows(list, "12人订阅") && shows(list, "订阅"));
        click(list, R.id.tv_dingyue);
        // Subscribing raises the count by one, from 12 to 13, and adds column 1 to the store's
        // set.
        assertTrue(texts(list), shows(list, "已订阅") && shows(list, "13人订阅"));
        assertTrue(subscribed.contains(1));

        // unsubscribing asks first
        click(list, R.id.tv_dingyue);
        // 是的 confirms the question, and the count drops back to 12.
        tapDialog("是的");
        assertTrue(texts(list), shows(list, "订阅") && shows(list, "12人订阅"));
        assertFalse(subscribed.contains(1));
    }

    @Test
    public void theOrderButtonPutsTheOldestDayFirst() throws Exception {
        login();
        MainTabActivity tabs = home();
        tap(tabs, "更多");
        XiaozhishiMoreListActivity list = openStarted(XiaozhishiMoreListActivity.class);
        // One tap reverses the order, so the oldest date and its story now come first.
        click(list, R.id.relativeLayout_sort_all);
        String shown = texts(list);
        assertTrue(shown, shown.indexOf("2018-06-01") < shown.indexOf("2018-06-03"));
        assertTrue(shown.indexOf("静夜思") < shown.indexOf("咏鹅"));
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "更多");
        // A guest tapping 更多 gets the login chooser instead of the column.
        openStarted(LoginChooseActivity.class);
    }
}
