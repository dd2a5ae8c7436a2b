/*
 * Sends the broadcasts the JPush SDK would send, with Robolectric as the device, and checks what
 * the app's receivers do with them. A custom message becomes a notification built from a
 * RemoteViews layout, whose pending intent opens the album it names. The player notification's
 * broadcast opens the player, an opened notification with no listed task only starts the first
 * screen, an error code logs the user out, and the alias result lands in shared preferences. The
 * push and running helpers set up what the receivers read: the message intent and the system's
 * task list.
 */
package com.telrolin.dtstory.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.firstenter.FirstActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message becomes the app's own notification, and opening it opens what it names;
 * the playing notification opens the player; a forced logout; the alias result.
 */
public class PushTest extends AppTest {

    /**
     * The push's extra JSON: title and text fill the notification, while contenttype and contentid
     * say what to open; 1001 is the album id checked after opening.
     */
    private static final String ALBUM = "{\"title\":\"经典童话上新了\",\"text\":\"快来听小红帽\",\"contenttype\":\"ablum\",\"contentid\":\"1001\"}";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As the push SDK hands a custom message to the app. */
    private static void push(String message, String extra) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Settling after the broadcast lets the receiver's work run before the test looks at
        // notifications or started activities.
        Device.settle(1000);
    }

    /** The app is running: the system lists its task. */
    private static void running() {
        // With no task listed, the receivers treat the app as not running; one task whose base
        // activity is MainTabActivity is enough to count as running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), MainTabActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aPushedAlbumIsNotifiedAndOpened() throws Exception {
        open(MainTabActivity.class, null);
        // Drains whatever opening the main tab started, so the next nextStarted call sees only
        // what the push opens.
        Device.nextStarted();
        running();
        push("新专辑", ALBUM);
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification uses a custom RemoteViews layout, so its texts are checked by applying
        // contentView into a throwaway FrameLayout and reading the title and text views.
        FrameLayout box = new FrameLayout(app());
        box.addView(shown.get(0).contentView.apply(app(), box));
        assertEquals("经典童话上新了", ((android.widget.TextView) box.findViewById(R.id.custom_notification_title)).getText().toString());
        assertEquals("快来听小红帽", ((android.widget.TextView) box.findViewById(R.id.custom_notification_text)).getText().toString());

        // Sending the content intent is what a tap on the notification does; the album list then
        // gets the bean under "zzz" with id 1001, taken from contentid.
        shown.get(0).contentIntent.send();
        Device.settle(500);
        Intent opened = Device.nextStarted();
        assertEquals(SystemAblumListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001, ((AblumBean) opened.getParcelableExtra("zzz")).getAblumid());
    }

    @Test
    public void aPushedAlbumWithoutIdOpensNothing() throws Exception {
        open(MainTabActivity.class, null);
        Device.nextStarted();
        running();
        // Same message without contentid: the notification still appears, but tapping it starts
        // nothing.
        push("新专辑", "{\"title\":\"经典童话上新了\",\"text\":\"快来听小红帽\",\"contenttype\":\"ablum\"}");
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        Device.settle(500);
        assertNull(Device.nextStarted());
    }

    @Test
    public void thePlayingNotificationOpensThePlayer() throws Exception {
        open(MainTabActivity.class, null);
        Device.nextStarted();
        running();
        // An explicit broadcast to NotificationNewReceiverOpenActivity, while the app is listed as
        // running, opens the player.
        app().sendBroadcast(new Intent(app(), NotificationNewReceiverOpenActivity.class));
        Device.settle(500);
        assertEquals(StoryPlayingActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPushWhileTheAppIsNotRunningOnlyStartsIt() throws Exception {
        // No running() call here, so the task list is empty and the opened push starts
        // FirstActivity instead of the album it names.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, ALBUM));
        Device.settle(500);
        assertEquals(FirstActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAccountBoundElsewhereIsLoggedOff() throws Exception {
        login();
        // A message body carrying errcode 4008, received while logged in, logs the user out and
        // starts the login chooser.
        push("{errcode:4008}", "{}");
        assertFalse(DiantiApplication.isLogined());
        assertEquals(LoginChooseActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAliasResultIsKept() throws Exception {
        // The alias result arrives as the SDK's RECEIVE_MESSAGE action in the app's package
        // category; errorCode 0 stores true under jpush_alias_is_set.
        app().sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app().getPackageName())
                .putExtra("alias", "10001").putExtra("errorCode", 0));
        Device.settle(100);
        assertTrue((boolean) SPUtils.get("jpush_alias_is_set", false));
        // Error code 6002 turns the flag back to false; passing true as the default proves that
        // the stored value is what gets read.
        app().sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app().getPackageName())
                .putExtra("alias", "10001").putExtra("errorCode", 6002));
        Device.settle(100);
        assertFalse((boolean) SPUtils.get("jpush_alias_is_set", true));
    }
}
