package com.telrolin.dtstory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.liulishuo.filedownloader.FileDownloader;
import com.telrolin.dtstory.pages.login.activity.LoginByPhoneActivity;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import host.Device;

import static org.junit.Assert.assertTrue;

/**
 * Base of the tests that run the app: the device stand-in boots it against the server stand-in,
 * and screens are opened, tapped and read as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seed user of the server's data (stubs/backend/data/account.json). */
    protected static final String MOBILE = "13900000001";

    @BeforeClass
    public static void boot() throws Exception {
        Device.boot();
    }

    @Before
    public void bindServices() throws Exception {
        Device.services();
        // The player of an earlier test lives on (static) but its looper messages went with the
        // looper's reset: it is paused, with no sleep timer, as a new start finds it.
        if (MusicServiceUtil.musicService != null) MusicServiceUtil.pausePlay(null);
        MusicServiceUtil.setCloseMode(0);
    }

    /**
     * The download library keeps its tasks and its binding (static) past the test: they are
     * cleared and unbound, and the next test's start binds its own service.
     */
    @After
    public void unbindDownloads() {
        FileDownloader.getImpl().clearAllTaskData();
        FileDownloader.getImpl().unBindService();
    }

    private static long lastClick;

    protected static Store store() {
        return Device.backend.store;
    }

    /** Opens an activity of the app with the given intent extras already set, and lets it load. */
    protected static <T extends Activity> T open(Class<T> type, Intent extras) throws Exception {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return type.cast(Device.open(intent));
    }

    /** Opens the activity the app started last, or fails if it started none of that type. */
    protected static <T extends Activity> T openStarted(Class<T> type) throws Exception {
        Intent next = Device.nextStarted();
        assertTrue("the app started no activity", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return type.cast(Device.open(next));
    }

    protected static void click(Activity screen, int id) {
        // The app's fast-click guards (CommonUtils.isFastClick) read the wall clock, which the
        // looper's clock doesn't move: taps come at least 0.6 s apart, as a user's do.
        try {
            Thread.sleep(Math.max(0, lastClick + 600 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        lastClick = System.currentTimeMillis();
        View v = screen.findViewById(id);
        assertTrue("no view to tap", v != null && v.performClick());
        Device.settle(1000);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Whether the screen shows the text, in any visible text view. */
    protected static boolean shows(Activity screen, String text) {
        return Device.texts(screen).contains(text);
    }

    /** Logs the seed user in through the phone login screen: code asked for, typed, sent. */
    protected static void login() throws Exception {
        LoginByPhoneActivity login = open(LoginByPhoneActivity.class, null);
        type(login, R.id.et_login_mobile, MOBILE);
        click(login, R.id.tv_validate_code);
        String code = store().state("smscode:" + MOBILE, () -> null);
        type(login, R.id.et_validate_code, code);
        click(login, R.id.tv_login);
        assertTrue("not logged in", DiantiApplication.isLogined());
    }
}
