/*
 * Gives every app-level test one shared setup. Device boots the app once per class, each test
 * rebinds services and resets the player, and afterwards pending work runs, screens close and the
 * download library's static state is dropped. Tests open screens with open and openStarted, act
 * with type, click, tap, tapDialog and drag, and read results with shows or from the server's
 * store. Every tap goes through pause, which spaces taps past the app's double-tap guard, and each
 * action ends with Device.settle so posted work has run before the test looks.
 */
package com.telrolin.dtstory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.login.activity.LoginByPhoneActivity;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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
     * Requests and background tasks end within their test, and its screens are closed. The
     * download library keeps its tasks and its binding (static) past the test: they are cleared
     * and unbound, and the next test's start binds its own service.
     */
    @After
    public void unbindDownloads() {
        Device.settle(0);
        Device.closeAll();
        FileDownloader.getImpl().clearAllTaskData();
        FileDownloader.getImpl().unBindService();
    }

    /**
     * The server's data for this run. Tests read and change it through state, list and file,
     * either to set up answers or to check what the app sent.
     */
    protected static Store store() {
        return Device.backend.store;
    }

    /** Opens an activity of the app with the given intent extras already set, and lets it load. */
    protected static <T extends Activity> T open(Class<T> type, Intent extras) throws Exception {
        // A null extras gets a fresh intent. A given intent is changed in place, with its
        // component set to type.
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return type.cast(Device.open(intent));
    }

    /** Opens the activity the app started last, or fails if it started none of that type. */
    protected static <T extends Activity> T openStarted(Class<T> type) throws Exception {
        Intent next = Device.nextStarted();
        assertTrue("the app started no activity", next != null);
        // The check compares class names exactly, so a subclass of the expected screen fails.
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return type.cast(Device.open(next));
    }

    /**
     * Wall-clock time of the last tap. It is static and shared across tests because the app's
     * guard also uses the real clock.
     */
    private static long lastTap;

    /** Lets half a second pass since the last tap: the app drops faster taps (CommonUtils.isFastClick, real clock). */
    private static void pause() {
        // Example: a tap 200 ms after the last one waits 350 ms, and one 600 ms after waits
        // nothing.
        long wait = lastTap + 550 - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The time is read after the sleep, so the next wait counts from when this tap really
        // happened.
        lastTap = System.currentTimeMillis();
    }

    protected static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        pause();
        // performClick returns false when the view has no click listener, so a view that does not
        // respond fails the test just as a missing one does.
        assertTrue("no view to tap", v != null && v.performClick());
        Device.settle(1000);
    }

    /** Drags a finger slowly (no fling) over the view by dy pixels (up if negative), and lets it settle. */
    protected static void drag(View view, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are spaced a second apart to keep the speed low, and the finger lifts where
            // the last move ended. Example: dy -400 on a view 200 tall gives y values 100, -100,
            // -300, -300.
            MotionEvent e = MotionEvent.obtain(t, t + i * 1000, actions[i], x, y + dy * Math.min(i, 2) / 2, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        frames(view.getRootView());
    }

    /**
     * Draws two seconds of frames of a window as a device does (Robolectric draws none): what
     * scrolls on while drawing (a pager turning its page, a wheel coming to rest) gets there.
     */
    protected static void frames(View root) {
        // Math.max(1, ...) keeps createBitmap from being asked for a zero size when the root has
        // not been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // Twenty draws with 100 ms of settling after each one make up the two seconds.
        for (int i = 0; i < 20; i++) {
            root.draw(canvas);
            Device.settle(100);
        }
    }

    /**
     * Sets the text directly, without focus or key events. Text watchers still fire.
     */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Whether the screen shows the text, in any visible text view. */
    protected static boolean shows(Activity screen, String text) {
        return Device.texts(screen).contains(text);
    }

    /** Logs the seed user in through the phone login screen: code asked for, typed, sent. */
    protected static void login() throws Exception {
        login(MOBILE);
    }

    /** Logs a mobile number in as login() does; a number the server doesn't know makes a new user. */
    protected static void login(String mobile) throws Exception {
        // Each call opens a fresh login screen, so a test can log in again after a logout or an
        // environment switch.
        LoginByPhoneActivity login = open(LoginByPhoneActivity.class, null);
        type(login, R.id.et_login_mobile, mobile);
        click(login, R.id.tv_validate_code);
        // The code is read only after the request tap has settled, because the server makes it in
        // answer to that request.
        type(login, R.id.et_validate_code, code(mobile));
        // typing the code takes a user longer than the screen's double-tap guard (CommonUtils.isFastClick, real time)
        Thread.sleep(600);
        click(login, R.id.tv_login);
        assertTrue("not logged in", DiantiApplication.isLogined());
    }

    /** The sms code the server made for the number (it sends no sms). */
    protected static String code(String mobile) {
        return store().state("smscode:" + mobile, () -> null);
    }

    /** Opens the tabs screen as the splash does. */
    protected static MainTabActivity home() throws Exception {
        return home(null);
    }

    /** Opens the tabs screen with the extras, and cancels the update that the server offers (1.1.0) over it. */
    protected static MainTabActivity home(Intent extras) throws Exception {
        MainTabActivity tabs = open(MainTabActivity.class, extras);
        // Cancel is pressed through click, so the test fails if no update dialog is showing.
        click(tabs, R.id.btn_cancel);
        return tabs;
    }

    /** Opens the tabs as home() does and goes to the mine tab. */
    protected static MainTabActivity mineTab() throws Exception {
        MainTabActivity tabs = home();
        // The third child of the tab strip is the mine tab. The assertion fails if tapping it does
        // nothing.
        assertTrue(((ViewGroup) tabs.findViewById(R.id.tl_2)).getChildAt(2).performClick());
        Device.settle(1000);
        return tabs;
    }

    /** Taps the middle of the first visible text showing the text, as a finger does (rows of lists too). */
    protected static void tap(Activity screen, String text) {
        tap(screen, text, 0);
    }

    /** Taps the nth (from 0) of the visible texts showing the text. */
    protected static void tap(Activity screen, String text, int nth) {
        List<View> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), text, found);
        // nth counts from 0, so at least nth + 1 matching visible texts are needed.
        assertTrue("no text to tap: " + text, found.size() > nth);
        tap(screen, found.get(nth));
    }

    /** Taps the text in the dialog shown last (a button of an AlertDialog or MaterialDialog). */
    protected static void tapDialog(String text) {
        List<View> found = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        assertTrue("no text to tap in the dialog: " + text, !found.isEmpty() && found.get(0).performClick());
        Device.settle(1000);
    }

    /** Taps the middle of the view, as a finger does. */
    protected static void tap(Activity screen, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates match events sent to the decor view, so the touch lands on whatever
        // lies on top at that spot, which lets list rows receive it.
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

    private static void find(View v, String text, List<View> found) {
        // A view that is not visible is skipped along with all its children, so text under a
        // hidden parent never matches.
        if (v.getVisibility() != View.VISIBLE) return;
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The match is on the whole text, not part of it.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), text, found);
        }
    }
}
