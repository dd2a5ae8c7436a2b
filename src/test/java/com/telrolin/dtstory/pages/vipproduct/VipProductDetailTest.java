/*
 * Covers the paid products from the product list to a product's detail tabs: intro, stories and
 * comments. Pages are opened the way their callers open them, with a CommonProductsBean extra that
 * carries only the product id, and tabs are switched through the TabLayout. For a guest, buying
 * leads to login and only the trial story plays. A year package groups its stories into albums,
 * and a bought product opens on its stories tab with no buy bar.
 */
package com.telrolin.dtstory.pages.vipproduct;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The paid products, from their list to a product's intro, stories and comments. */
public class VipProductDetailTest extends AppTest {

    /** Opens a product's page as its callers do, with the product (only its id known) as extra. */
    static VipProductDetailActivity openProduct(int productid) throws Exception {
        // Only the id is set; the detail page is expected to load the rest from the backend.
        CommonProductsBean product = new CommonProductsBean();
        product.setProductid(productid);
        return open(VipProductDetailActivity.class, new Intent().putExtra("key_detail_data", product));
    }

    static void showTab(VipProductDetailActivity detail, int index) {
        ((TabLayout) detail.findViewById(R.id.tablayout)).getTabAt(index).select();
        // Switching tabs drives the ViewPager. The two-second settle lets the tab's content load.
        Device.settle(2000);
    }

    @Test
    public void theListOpensAProductWithItsStoriesAndBoutiqueComments() throws Exception {
        AllVipProductActivity all = open(AllVipProductActivity.class, null);
        assertTrue(Device.texts(all), shows(all, "经典童话全集"));
        assertTrue("the buy button shows the price", shows(all, "9.9元"));

        tap(all, "经典童话全集");
        VipProductDetailActivity detail = openStarted(VipProductDetailActivity.class);
        assertTrue(Device.texts(detail), shows(detail, "4999次播放"));
        assertTrue(shows(detail, "题目共4个题目"));
        assertTrue("the struck price", shows(detail, "19.9元"));
        showTab(detail, 1);
        assertTrue(Device.texts(detail), shows(detail, "三只小猪"));
        showTab(detail, 2);
        assertTrue(Device.texts(detail), shows(detail, "三只小猪讲得真生动"));
        assertTrue("the comment names its story", shows(detail, "来自·三只小猪"));
    }

    @Test
    public void aGuestMustLogInToBuyAndHearsOnlyTheTrialStory() throws Exception {
        // Product 2001 for a guest: the buy button leads to login instead of a pay sheet.
        VipProductDetailActivity detail = openProduct(2001);
        click(detail, R.id.vip_detail_left_buystate_tv);
        openStarted(LoginChooseActivity.class);
        assertFalse("no pay sheet", shows(detail, "确认付款 4.9元"));

        showTab(detail, 1);
        // rowOf clicks the whole list row, so the row's own click handler decides whether the
        // story plays.
        rowOf(detail.getWindow().getDecorView(), "三只小猪").performClick();
        assertEquals("请购买后收听", ShadowToast.getTextOfLatestToast());
        // nextStarted being null means the refused story launched no screen.
        assertTrue("a story past the trial does not play", Device.nextStarted() == null);
        rowOf(detail.getWindow().getDecorView(), "小红帽").performClick();
        openStarted(StoryPlayingActivity.class);
    }

    @Test
    public void aYearPackageGroupsItsAlbumsAndABoughtProductOpensOnItsStories() throws Exception {
        VipProductDetailActivity year = openProduct(2005);
        assertTrue(Device.texts(year), shows(year, "2个专辑, 共8个题目"));
        showTab(year, 1);
        assertTrue("the albums are groups of their stories", shows(year, "4期"));

        login();
        VipProductDetailActivity bought = openProduct(2002);
        // A bought product opens on page 1, the stories tab, and hides its buy bar.
        assertEquals(1, ((ViewPager) bought.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, bought.findViewById(R.id.vip_detail_bottom_layout).getVisibility());
        assertTrue(shows(bought, "静夜思"));
    }

    /** The row of a list that shows the text. */
    private static View rowOf(View v, String text) {
        // contentEquals compares any CharSequence, so styled text also matches. Unlike WorksTest's
        // find, there is no isShown check, so hidden text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) v).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }
}
