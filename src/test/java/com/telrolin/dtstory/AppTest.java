package com.telrolin.dtstory;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.dtstory.pages.login.activity.LoginByPhoneActivity;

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
    }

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
        View v = screen.findViewById(id);
        pause();
        assertTrue("no view to tap", v != null && v.performClick());
        Device.settle(1000);
    }

    private static long lastTap;

    /** Lets half a second pass since the last tap: the app takes faster taps for a double tap. */
    private static void pause() {
        long wait = lastTap + 550 - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        lastTap = System.currentTimeMillis();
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

    /** Taps the middle of the first visible text showing the text, as a finger does (rows of lists too). */
    protected static void tap(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        assertTrue("no text to tap: " + text, v != null);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        pause();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            screen.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        Device.settle(1000);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
