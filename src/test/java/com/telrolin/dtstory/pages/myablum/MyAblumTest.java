/*
 * Checks the user's own albums against the album lists the store keeps per user. Albums are made
 * from the name screen or from stories picked under a tag, then filled, sorted, renamed and
 * deleted. The story list of a saved album is checked for its cap of fifty, and a locked story in
 * an album is checked to be left out when it plays. album() reads the store afresh each time, so a
 * save is seen without reopening any screen. Dialogs, popups and drags are driven by hand, with
 * the looper settled after each step so posted work runs.
 */
package com.telrolin.dtstory.pages.myablum;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.AblumAutoCreateRecyclerAdapter;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingTest;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.view.drag.DragState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own albums: made, named, filled with stories, sorted, renamed and deleted. */
public class MyAblumTest extends AppTest {

    /** The first visible view under v showing the text (in a popup window). */
    private static View find(View v, String text) {
        // A hidden view is skipped together with all its children, so a hidden copy of a text is
        // never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters whatever CharSequence type the TextView holds.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // The search is depth-first with children in order, so the first match in that order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static JSONObject album(String userid, String name) {
        // The store keeps a user's albums in a list under "ablums:" plus the id. The ArrayList
        // factory serves a user who has no list yet.
        for (JSONObject a : store().<List<JSONObject>>state("ablums:" + userid, java.util.ArrayList::new)) {
            if (name.equals(a.getString("ablumname"))) return a;
        }
        // The result is null when no album has the name, which the delete check relies on.
        return null;
    }

    @Test
    public void albumIsMadeFilledSortedAndRenamed() throws Exception {
        login("13700000028");
        String userid = DiantiApplication.getMasterUserId();
        click(mineTab(), R.id.view_myalbum);
        MyAblumListActivity list = openStarted(MyAblumListActivity.class);
        assertTrue(shows(list, "还没有建立过私人专辑"));

        click(list, R.id.linearLayout_new_album);
        EditAblumNameActivity name = openStarted(EditAblumNameActivity.class);
        // The name screen proposes 我的专辑1 for a user's first album.
        assertTrue(shows(name, "我的专辑1"));
        type(name, R.id.et_album_name, "睡前听");
        click(name, R.id.bar_right);
        assertTrue(name.isFinishing());
        assertTrue(album(userid, "睡前听") != null);

        // The empty type opens the list for browsing, so tapping an album opens it.
        list = open(MyAblumListActivity.class, new Intent().putExtra("type", ""));
        tap(list, "睡前听");
        PrivateAblumListActivity own = openStarted(PrivateAblumListActivity.class);
        assertTrue(shows(own, "专辑还是空的噢..."));
        click(own, R.id.relativeLayout_add_more);

        // stories of a tag picked in the title's popup are added
        AblumRecommendActivity recommend = openStarted(AblumRecommendActivity.class);
        pickTag(recommend, "睡前");
        tap(recommend, "月亮船");
        tap(recommend, "小熊晚安");
        assertTrue(shows(recommend, "2个题目"));
        click(recommend, R.id.btn_ok);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Both picked stories are in the store as soon as the toast shows.
        assertEquals(2, album(userid, "睡前听").getJSONArray("list").size());

        // on the sort screen: the first story played twice, the second taken out, the album renamed
        AblumEditSortActivity sort = openStarted(AblumEditSortActivity.class);
        ViewGroup rows = (ViewGroup) sort.findViewById(R.id.recycler_view);
        // img_plus raises the first row's repeat count from 1 to 2. img_minus on the second row
        // asks before removing it, and 确定 confirms.
        assertTrue(rows.getChildAt(0).findViewById(R.id.img_plus).performClick());
        assertTrue(rows.getChildAt(1).findViewById(R.id.img_minus).performClick());
        Device.settle(1000);
        tapDialog("确定");
        assertFalse(shows(sort, "小熊晚安"));
        // The title opens the name screen for a result. The test opens that intent itself and
        // hands the name screen's result back to the sort screen by hand.
        click(sort, R.id.bar_title);
        ShadowActivity.IntentForResult rename = shadowOf(sort).getNextStartedActivityForResult();
        name = (EditAblumNameActivity) Device.open(rename.intent);
        assertTrue(shows(name, "睡前听"));
        type(name, R.id.et_album_name, "晚安故事");
        click(name, R.id.bar_right);
        assertTrue(name.isFinishing());
        shadowOf(sort).receiveResult(rename.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        Device.settle(1000);
        // Nothing is saved until btn_ok. The album then carries the new name and one story, id
        // 105, played twice.
        click(sort, R.id.btn_ok);
        assertTrue(sort.isFinishing());
        JSONObject saved = album(userid, "晚安故事");
        JSONArray stories = saved.getJSONArray("list");
        assertEquals(1, stories.size());
        assertEquals(105, stories.getJSONObject(0).getIntValue("storyid"));
        assertEquals(2, stories.getJSONObject(0).getIntValue("repeatcount"));
    }

    private static void pickTag(AblumRecommendActivity recommend, String tag) {
        // The title opens a popup of tags; the latest popup window is searched for the tag's text,
        // which is then clicked.
        click(recommend, R.id.bar_title);
        PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(find(tags.getContentView(), tag).performClick());
        Device.settle(1000);
    }

    private static void dragEvent(View list, int action, float y, Object state) {
        // Every event is aimed at the list's horizontal middle at height y and carries the same
        // local state, which tells the list what is being dragged.
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(list.getWidth() / 2f).setY(y).setLocalState(state).build());
        Device.settle(100);
    }

    @Test
    public void storiesPickedFromHomeMakeAnAlbumThatIsReorderedAndDeleted() throws Exception {
        login("13700000029");
        String userid = DiantiApplication.getMasterUserId();
        // The "create" type puts the picked stories into a new album named automatically, 我的专辑1.
        AblumRecommendActivity recommend = open(AblumRecommendActivity.class, new Intent().putExtra("type", "create"));
        pickTag(recommend, "童话");
        tap(recommend, "小红帽");
        tap(recommend, "三只小猪");
        click(recommend, R.id.btn_ok);
        assertEquals(2, album(userid, "我的专辑1").getJSONArray("list").size());

        // the first story dragged below the second
        AblumEditSortActivity sort = openStarted(AblumEditSortActivity.class);
        assertEquals("自动为您创建专辑--我的专辑1", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = (RecyclerView) sort.findViewById(R.id.recycler_view);
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        // These are the middles of the two rows; dropping at the second row's middle puts the
        // first story after it.
        float from = first.getY() + first.getHeight() / 2f, to = second.getY() + second.getHeight() / 2f;
        assertTrue(first.performLongClick());
        // The local state wraps the adapter's first item, the row being moved.
        Object state = new DragState<>(((AblumAutoCreateRecyclerAdapter) rows.getAdapter()).getDataSource().get(0), 101);
        // The events go started, location, drop, ended, the order a real drag delivers them.
        dragEvent(rows, DragEvent.ACTION_DRAG_STARTED, from, state);
        dragEvent(rows, DragEvent.ACTION_DRAG_LOCATION, to, state);
        dragEvent(rows, DragEvent.ACTION_DROP, to, state);
        dragEvent(rows, DragEvent.ACTION_DRAG_ENDED, to, state);
        click(sort, R.id.btn_ok);
        JSONArray stories = album(userid, "我的专辑1").getJSONArray("list");
        // The saved order is swapped, with 102 first and 101 second.
        assertEquals(102, stories.getJSONObject(0).getIntValue("storyid"));
        assertEquals(101, stories.getJSONObject(1).getIntValue("storyid"));
        PrivateAblumListActivity own = openStarted(PrivateAblumListActivity.class);
        assertTrue(shows(own, "共2个题目"));

        MyAblumListActivity list = open(MyAblumListActivity.class, new Intent().putExtra("type", ""));
        // This user has only one album, so the first tv_delete found is its button.
        assertTrue(list.findViewById(R.id.tv_delete).performClick());
        Device.settle(1000);
        tapDialog("确定");
        assertEquals(null, album(userid, "我的专辑1"));
        assertTrue(shows(list, "还没有建立过私人专辑"));
    }

    @Test
    public void storyOfAListGoesIntoAChosenAlbumThatIsNotFull() throws Exception {
        login("13700000030");
        String userid = DiantiApplication.getMasterUserId();
        EditAblumNameActivity name = open(EditAblumNameActivity.class, new Intent().putExtra("type", "create").putExtra("name", ""));
        // Saving without typing keeps the proposed name, 我的专辑1.
        click(name, R.id.bar_right);
        assertTrue(album(userid, "我的专辑1") != null);
        name = open(EditAblumNameActivity.class, new Intent().putExtra("type", "create").putExtra("name", ""));
        type(name, R.id.et_album_name, "我的专辑1");
        click(name, R.id.bar_right);
        assertEquals("专辑名称已存在", ShadowToast.getTextOfLatestToast());
        // A second album of the same name is refused, and the screen stays open.
        assertFalse(name.isFinishing());
        // an album of fifty stories takes no more
        JSONArray fifty = new JSONArray();
        // Fifty copies of one story fill the album to its limit.
        for (int i = 0; i < 50; i++) fifty.add(new JSONObject().fluentPut("storyid", 101).fluentPut("repeatcount", 1));
        store().<List<JSONObject>>state("ablums:" + userid, java.util.ArrayList::new).add(new JSONObject()
                .fluentPut("ablumid", 9001).fluentPut("ablumname", "满的").fluentPut("createtime", "2018-06-01 08:00").fluentPut("list", fifty));

        // The "add" type with CLICKSTORYID 105 makes a tap on an album add that story to it.
        MyAblumListActivity list = open(MyAblumListActivity.class, new Intent().putExtra("type", "add").putExtra(MyAblumListActivity.CLICKSTORYID, 105));
        tap(list, "满的");
        assertEquals("不能再加啦，点题一次最多讲50个题目~", ShadowToast.getTextOfLatestToast());
        // The full album still holds fifty stories, so the refused add changed nothing.
        assertEquals(50, album(userid, "满的").getJSONArray("list").size());
        tap(list, "我的专辑1");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        assertEquals(105, album(userid, "我的专辑1").getJSONArray("list").getJSONObject(0).getIntValue("storyid"));
    }

    @Test
    public void aFreeStoryAfterALockedOneIsTheStoryThatPlays() throws Exception {
        login("13700000031");
        String userid = DiantiApplication.getMasterUserId();
        // a paid story not bought (名著导读), then two free ones
        JSONArray stories = new JSONArray();
        // 117 is the paid story not bought, and 101 and 102 are free.
        for (int id : new int[]{117, 101, 102}) stories.add(new JSONObject().fluentPut("storyid", id).fluentPut("repeatcount", 1));
        store().<List<JSONObject>>state("ablums:" + userid, java.util.ArrayList::new).add(new JSONObject()
                .fluentPut("ablumid", 9002).fluentPut("ablumname", "导读和童话").fluentPut("createtime", "2018-06-01 08:00").fluentPut("list", stories));

        MyAblumListActivity list = open(MyAblumListActivity.class, new Intent().putExtra("type", ""));
        tap(list, "导读和童话");
        PrivateAblumListActivity own = openStarted(PrivateAblumListActivity.class);
        tap(own, "小红帽");
        openStarted(StoryPlayingActivity.class);
        // Only the two free stories reach the playing list, and the tapped one, 101, is the one
        // playing.
        assertEquals(2, PlayingControlHelper.getPlayingList().size());
        assertEquals(StoryPlayingTest.url(101), MusicServiceUtil.musicService.getCurrentPlayUrl());
    }
}
