/*
 * Reaches the search screen from the home tab's search bar and checks three flows. A hot word is
 * searched, and on a second opening it is found under the history. A typed key brings results in
 * pages as the list is scrolled to its end. An empty box falls back to the suggested key, and a
 * key without results shows the empty message. The 1600dp-high screen set by @Config lets long
 * result lists lay out more rows at once, so the text checks can reach them.
 */
package com.telrolin.dtstory.pages.search;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search from the home feed's search bar: hot words, history, results a page at a time. */
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest extends AppTest {

    /**
     * Each call taps the bar again and returns the newly started search screen. So the second call
     * in the first test sees the history that the first search left.
     */
    private static SearchActivity search(MainTabActivity tabs) throws Exception {
        click(tabs, R.id.relativeLayout_edit_area);
        return openStarted(SearchActivity.class);
    }

    @Test
    public void aHotWordIsSearchedAndKeptInTheHistory() throws Exception {
        MainTabActivity tabs = home();
        SearchActivity search = search(tabs);
        assertTrue(Device.texts(search), shows(search, "热门搜索") && shows(search, "静夜思"));

        tap(search, "睡前故事");
        String shown = Device.texts(search);
        assertTrue(shown, shows(search, "伴你入梦的小故事") && shows(search, "共5个题目"));
        assertTrue(shows(search, "月亮船") && shows(search, "如何讲好睡前故事"));
        assertFalse(shows(search, "小红帽"));

        search = search(tabs);
        assertTrue(Device.texts(search), shows(search, "历史搜索"));
        tap(search, "睡前故事"); // the history's word
        assertTrue(Device.texts(search), shows(search, "共5个题目"));
    }

    @Test
    public void aTypedKeyIsSearchedAndItsStoriesComeAPageAtATime() throws Exception {
        SearchActivity search = search(home());
        type(search, R.id.et_content, "小");
        click(search, R.id.search_go_search_tv);
        assertTrue(Device.texts(search), shows(search, "共13个题目") && shows(search, "小红帽"));
        assertFalse(shows(search, "水浒传导读"));

        RecyclerView rv = (RecyclerView) search.findViewById(R.id.recycler_view);
        // Two rounds of scrolling to the current last row, each followed by a second of settling,
        // let the next page load and lay out. The item count is read anew each round because it
        // grows once page 2 arrives.
        for (int i = 0; i < 2; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            Device.settle(1000);
        }
        assertTrue(Device.texts(search), shows(search, "水浒传导读")); // the last, on page 2
    }

    @Test
    public void anEmptyBoxSearchesTheSuggestedKeyAndAKeyWithoutResultsSaysSo() throws Exception {
        SearchActivity search = search(home());
        click(search, R.id.search_go_search_tv);
        // With nothing typed, the search uses the suggested key and writes it into the box. Here
        // that key is 小红帽, which has exactly one result.
        assertEquals("小红帽", ((EditText) search.findViewById(R.id.et_content)).getText().toString());
        assertTrue(Device.texts(search), shows(search, "共1个题目"));

        click(search, R.id.img_search_clear);
        assertEquals("", ((EditText) search.findViewById(R.id.et_content)).getText().toString());
        type(search, R.id.et_content, "恐龙");
        click(search, R.id.search_go_search_tv);
        assertTrue(Device.texts(search), shows(search, "没有找到相关的题目"));
    }
}
