/*
 * Exercises the works screens end to end through the Robolectric UI against the backend store
 * returned by store(). The first test opens piece 301's works list and taps a row with real touch
 * events. On the detail screen it plays, pauses and likes the work, checks the screen, the
 * record's likes and the author's messages in the store, and then plays a second work. The second
 * test counts the logged-in user's records, deletes one from the own-works screen and checks both
 * the title count and the store. The helpers scroll a RecyclerView until a visible TextView with
 * the exact text appears, and tap it at its centre.
 */
package com.telrolin.dtstory.pages.simple;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.recordservice.RecordPlayServiceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.SocialApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The works of a piece, one played and liked; the user's own works, one deleted. */
public class WorksTest extends AppTest {

    /**
     * Asks SocialApi for the store's records on every call. The tests edit the returned objects
     * and expect the app to see those edits.
     */
    private static List<JSONObject> works() {
        return SocialApi.records(store());
    }

    /**
     * A linear search by recordid that returns null when no record matches; the delete test relies
     * on that null.
     */
    private static JSONObject work(int recordid) {
        for (JSONObject r : works()) if (r.getIntValue("recordid") == recordid) return r;
        return null;
    }

    /** A work of the piece plays and is liked; another work's play button then plays that work. */
    @Test
    public void playsAndLikesAWorkOfThePiece() throws Exception {
        // The like is later expected under userid 10001, the user this login is expected to give.
        login();
        // key_bandu_id is the same extra that CommonWebviewTest expects the web bridge to set when
        // it opens this list.
        MoreWorksListActivity square = open(MoreWorksListActivity.class,
                new android.content.Intent().putExtra("key_bandu_id", 301));
        // tapRow sends real touch events rather than calling performClick, so the click goes
        // through the RecyclerView's own touch handling.
        tapRow(findInList(square, "乐乐"));
        WorksDetailInfoActivity detail = openStarted(WorksDetailInfoActivity.class);
        assertTrue(Device.texts(detail), shows(detail, "乐乐和点题搭档录音"));
        assertTrue(shows(detail, "1人点赞"));

        // The play button toggles: the first tap starts this work's file and the second pauses it.
        // The later step depends on this work being paused, not stopped.
        click(detail, R.id.works_info_play_iv);
        assertTrue(RecordPlayServiceUtil.isPlaying());
        assertTrue(RecordPlayServiceUtil.getPlayUrl().endsWith("/files/bandu301_ori.mp3"));
        click(detail, R.id.works_info_play_iv);
        assertTrue(RecordPlayServiceUtil.isPaused());

        // The like is appended to the record's likes array, so the new entry is element 1 and the
        // count text goes from one to two.
        click(detail, R.id.works_info_zan_view);
        assertTrue(Device.texts(detail), shows(detail, "2人点赞"));
        assertEquals("10001", work(1).getJSONArray("likes").getJSONObject(1).getString("userid"));
        // the author is told of the like
        JSONObject told = store().<List<JSONObject>>state("messages:30001", ArrayList::new).get(0);
        assertEquals(1, told.getIntValue("contenttype"));
        assertEquals("1", told.getString("content"));
        // a second tap takes nothing back
        click(detail, R.id.works_info_zan_view);
        assertEquals("你已赞过", ShadowToast.getTextOfLatestToast());
        assertEquals(2, work(1).getJSONArray("likes").size());

        // with this work paused, another work's button plays that work
        work(2).put("voiceurl", "${base}/files/story101.mp3");
        try {
            // The list screen is still alive behind the detail screen, so its rows can be tapped
            // again.
            tapRow(findInList(square, "小雨"));
            click(openStarted(WorksDetailInfoActivity.class), R.id.works_info_play_iv);
        } finally {
            work(2).put("voiceurl", "${base}/files/bandu301_ori.mp3");
        }
        assertTrue(RecordPlayServiceUtil.getPlayUrl().endsWith("/files/story101.mp3"));
    }

    @Test
    public void listsAndDeletesTheUsersOwnWorks() throws Exception {
        login();
        int mine = 0;
        // The expected count comes from the store itself, so the title check follows whatever
        // records the store holds for userid 10001.
        for (JSONObject r : works()) if (r.getString("userid").equals("10001")) mine++;
        MyWorksActivity screen = open(MyWorksActivity.class, null);
        assertTrue(Device.texts(screen), shows(screen, "我的作品(" + mine + ")"));
        // Climbs from the text to the sml row and clicks its tv_delete child directly, with no
        // swipe gesture.
        View row = find(screen, "完整版");
        while (row.getId() != R.id.sml) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.tv_delete).performClick());
        Device.settle(1000);
        // For example, with mine = 3 the title must read (2). With mine = 1 no number is expected,
        // only the bare title.
        assertTrue(Device.texts(screen), shows(screen, mine > 1 ? "我的作品(" + (mine - 1) + ")" : "我的作品"));
        // The row labelled by that text is expected to be record 3, which must be gone from the
        // store.
        assertEquals(null, work(3));
    }

    /** The view showing the text, the list scrolled down to it. */
    private static View findInList(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View v = find(list, text);
        // At most ten half-height scrolls, so the search covers about five list heights below the
        // first screen before the assert fails.
        for (int i = 0; i < 10 && v == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            Device.settle(100);
            v = find(list, text);
        }
        assertNotNull(Device.texts(screen), v);
        // brought to the list's upper part, so a finger can reach it
        int[] at = new int[2], base = new int[2];
        v.getLocationInWindow(at);
        list.getLocationInWindow(base);
        list.scrollBy(0, at[1] - base[1] - list.getHeight() / 4);
        Device.settle(100);
        return find(list, text);
    }

    private static View find(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        assertNotNull(Device.texts(screen), v);
        return v;
    }

    /**
     * A depth-first walk that only matches shown TextViews whose whole text equals the target. The
     * first match in child order wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A finger tap on the list, over the view. */
    private static void tapRow(View v) {
        View list = v;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        int[] at = new int[2], base = new int[2];
        v.getLocationInWindow(at);
        list.getLocationInWindow(base);
        // Touch coordinates must be relative to the list that receives the event, so the target is
        // the view's centre minus the list's window offset.
        float x = at[0] - base[0] + v.getWidth() / 2f, y = at[1] - base[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the down event is at t and the up event at t
            // + 50 ms. This is a short press, well under a long press.
            MotionEvent e = MotionEvent.obtain(t, t + 50 * action, action, x, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Gives the click, its network replies and the started activity time to run before callers
        // look for the next screen.
        Device.settle(1000);
    }
}
