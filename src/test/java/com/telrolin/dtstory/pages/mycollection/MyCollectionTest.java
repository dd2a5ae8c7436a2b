/*
 * Likes three stories through HttpRequestHelper, then opens the favourites screen from the mine
 * tab. It checks the counts in both tab titles, the titles listed on each tab, and that one delete
 * updates both the count and the user's favourites list in the store. Tabs are switched by
 * selecting them and settling. The story page's view is found among the fragment manager's
 * fragments.
 */
package com.telrolin.dtstory.pages.mycollection;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stories and parent-child lessons the user liked, counted, listed and taken out. */
public class MyCollectionTest extends AppTest {

    @Test
    public void likedStoriesAndLessonsAreListedAndTakenOut() throws Exception {
        login("13700000031");
        // The user id is read after login, so the store key built from it below belongs to this
        // account.
        String userid = DiantiApplication.getMasterUserId();
        for (int story : new int[]{101, 102, 113}) {
            // Each request gets an empty callback, and the settle after it runs that request's
            // pending work before the next one is sent.
            HttpRequestHelper.favoriteStory(story, new StringCallbackRequestCall() {
            });
            Device.settle(100);
        }

        click(mineTab(), R.id.view_myfavor);
        MyCollectionActivity liked = openStarted(MyCollectionActivity.class);
        assertTrue(Device.texts(liked), shows(liked, "题目(2)"));
        assertTrue(shows(liked, "资讯(1)"));
        assertTrue(shows(liked, "小红帽"));
        assertTrue(shows(liked, "三只小猪"));
        ((TabLayout) liked.findViewById(R.id.tablayout)).getTabAt(1).select();
        Device.settle(1000);
        assertTrue(shows(liked, "如何讲好睡前故事"));

        ((TabLayout) liked.findViewById(R.id.tablayout)).getTabAt(0).select();
        Device.settle(1000);
        View stories = null;
        // If several fragments match, the last one wins. If none is attached, stories stays null
        // and the next line throws.
        for (Fragment f : liked.getSupportFragmentManager().getFragments()) if (f instanceof CollctionStoryFragment) stories = f.getView();
        // performClick returns true only when a click listener ran, so this also asserts that the
        // delete button is wired.
        assertTrue(stories.findViewById(R.id.tv_delete).performClick());
        Device.settle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(liked, "题目(1)"));
        // The supplier gives an empty list by default. After one delete the list must hold two
        // ids, and 102 must be gone, because that is the story the first delete button found in
        // the page removes.
        List<Integer> left = store().state("favstories:" + userid, java.util.ArrayList::new);
        assertEquals(2, left.size());
        assertFalse(left.contains(102));
    }
}
