/*
 * Drives the home story tab of MainTabActivity against the test backend's feed and checks what it
 * shows and where its entries lead. openHome must run first in every test. It opens the tabs on
 * index 0, picks the HomeStoryFragment out of the attached fragments and polls until the adapter
 * holds rows. The view, adapter, section and changeABatch helpers all read through that fragment,
 * so they throw if openHome hasn't set it. Sections are told apart by the title each row carries,
 * not by position.
 */
package com.telrolin.dtstory.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryCustomShowItem;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.search.SearchActivity;
import com.telrolin.dtstory.pages.simple.OneTouchNewActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.simple.YearGiftActivity;
import com.telrolin.dtstory.pages.special.SpecialActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home story tab shows the server's banners, nav buttons, sections, search key and UFO. */
public class HomeStoryFragmentTest extends AppTest {

    /**
     * Both fields are set by openHome and read by every helper below.
     */
    private MainTabActivity tabs;
    private HomeStoryFragment home;

    private void openHome() throws Exception {
        tabs = home(new Intent().putExtra(MainTabActivity.INITINDEX, 0));
        // If no HomeStoryFragment is attached, home stays null and the polling loop below throws;
        // with several attached, the last one wins.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeStoryFragment) home = (HomeStoryFragment) f;
        }
        // the feed is parsed on a background task
        for (long end = System.currentTimeMillis() + 10000; adapter().getData().isEmpty() && System.currentTimeMillis() < end; ) {
            // Polls in 100 ms steps for up to 10 s. On timeout it returns with an empty adapter,
            // and the assertions then fail instead of the wait.
            Device.settle(100);
        }
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private BaseQuickAdapter<StoryCustomShowItem, ?> adapter() {
        // The unchecked cast assumes the recycler's adapter is a BaseQuickAdapter over
        // StoryCustomShowItem rows.
        return (BaseQuickAdapter<StoryCustomShowItem, ?>) ((RecyclerView) view(R.id.recycler_view)).getAdapter();
    }

    /** The names of the stories and albums of a section, in order. */
    private List<String> section(String title) {
        List<String> names = new ArrayList<>();
        for (StoryCustomShowItem item : adapter().getData()) {
            // Rows of other sections, and rows without a listenItem such as the change-a-batch
            // button, are skipped.
            if (!title.equals(item.title) || item.listenItem == null) continue;
            // A row is named by its story when it has one, otherwise by its album; a row with
            // neither would throw here.
            names.add(item.listenItem.story != null ? item.listenItem.story.getStoryname() : item.listenItem.ablum.getAblumname());
        }
        return names;
    }

    /** The "change a batch" button, scrolled into view; it follows the four stories of its section. */
    private View changeABatch() {
        List<StoryCustomShowItem> rows = adapter().getData();
        int at = 0;
        while (rows.get(at).itemType != StoryCustomShowItem.AHUANYIHUAN) at++;
        // Only the row four above the button is checked, as evidence that the button closes that
        // section.
        assertEquals("猜你喜欢", rows.get(at - 4).title);
        ((RecyclerView) view(R.id.recycler_view)).scrollToPosition(at + adapter().getHeaderLayoutCount());
        // Waits until the scrolled-to rows are laid out and bound, so the button's view can be
        // found.
        Device.settle(200);
        return view(R.id.view_huanyihuan);
    }

    @Test
    public void theHomeTabShowsTheFeedAndItsEntriesLeadOn() throws Exception {
        openHome();
        assertEquals("小红帽", ((TextView) view(R.id.tv_search)).getText().toString());
        for (String nav : new String[]{"全部分类", "最新题目", "童话", "我的专辑", "专题"}) assertTrue(nav, shows(tabs, nav));
        assertEquals(View.VISIBLE, view(R.id.convenientBanner).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.home_ufo_iv).getVisibility());
        assertEquals("[小红帽, 月亮船, 静夜思, 三只小猪]", section("热门推荐").toString());
        assertEquals(4, section("猜你喜欢").size());

        // the banner turns by itself: a tap opens what the page showing names
        ViewGroup banner = (ViewGroup) view(R.id.convenientBanner);
        int page = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The banner keeps turning, so the current page is read just before the tap; % 4 maps
            // it onto the four banners the arrays below pair up.
            if (banner.getChildAt(i) instanceof ViewPager) page = ((ViewPager) banner.getChildAt(i)).getCurrentItem() % 4;
        }
        tap(tabs, banner);
        // The two arrays are indexed by the same page, matching each banner's target screen with
        // the text that screen must show.
        Class<? extends Activity> target = new Class[]{SystemAblumListActivity.class, StoryPlayingActivity.class, SpecialActivity.class, YearGiftActivity.class}[page];
        assertTrue(shows(openStarted(target), new String[]{"经典童话", "小红帽", "童话专题", "点题过年大礼包"}[page]));
        click(tabs, R.id.cat_group3);
        assertTrue(shows(openStarted(TagStoryListActivity.class), "童话"));
        // No login has happened, so this entry sends the guest to the login chooser.
        click(tabs, R.id.cat_group4);
        openStarted(LoginChooseActivity.class);
        click(tabs, R.id.relativeLayout_edit_area);
        // The search screen is only checked by class name and is not opened.
        Intent search = Device.nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        click(tabs, R.id.home_ufo_iv);
        assertTrue(shows(openStarted(StoryPlayingActivity.class), "月亮船"));
        click(tabs, R.id.home_moyimo_iv);
        openStarted(OneTouchNewActivity.class);
    }

    /** Scrolled to its end, the feed asks for the last section's next page and adds it. */
    @Test
    public void theEndOfTheFeedLoadsTheNextPage() throws Exception {
        openHome();
        // The last section's first page holds 20 items.
        assertEquals(20, section("更多好听").size());
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        // Ten scrolls of 3000 px, each followed by 500 ms, reach the end of the list and give the
        // next-page request time to return.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 3000);
            Device.settle(500);
        }
        List<String> more = section("更多好听");
        // 23 = the first 20 plus the 3 items of the next page, appended in order.
        assertEquals(23, more.size());
        assertEquals("[国学启蒙, 妈妈微课, 名著导读]", more.subList(20, 23).toString());
    }

    /** "Change a batch" swaps the four stories above it for the next four, and keeps itself. */
    @Test
    public void changeABatchSwapsTheFourStoriesAboveIt() throws Exception {
        openHome();
        assertEquals("[小红帽, 三只小猪, 丑小鸭, 龟兔赛跑]", section("猜你喜欢").toString());
        // Taken before the swaps, so that the last assertion proves the rows were replaced rather
        // than added.
        int rows = adapter().getData().size();
        // changeABatch is called again before each tap, because the button's view can be rebound
        // after the list changes.
        tap(tabs, changeABatch());
        assertEquals("[月亮船, 小熊晚安, 星星的梦, 安静的森林]", section("猜你喜欢").toString());
        tap(tabs, changeABatch());
        assertEquals("[静夜思, 春晓, 咏鹅, 三字经]", section("猜你喜欢").toString());
        assertEquals(rows, adapter().getData().size());
    }
}
