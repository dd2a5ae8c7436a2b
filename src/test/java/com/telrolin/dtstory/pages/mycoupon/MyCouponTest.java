/*
 * Checks the coupon screen against the coupon list in the store. The tab titles carry counts,
 * which the test recomputes from each coupon's status and validity window. Each tab page lists
 * only its own coupons, an expired coupon opens nothing, and a usable coupon opens either the
 * product it is limited to or the VIP product list. page and texts flatten a tab page's view tree
 * into newline-separated text, so one assert can match across several TextViews.
 */
package com.telrolin.dtstory.pages.mycoupon;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's coupons, those to use apart from those used or out of date. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCouponTest extends AppTest {

    @Test
    public void couponsAreSplitByUseAndOnlyAUsableOneOpensItsProduct() throws Exception {
        login();
        MyCouponActivity coupons = open(MyCouponActivity.class, null);
        int usable = 0, all = 0;
        // A coupon is usable when its status is "0" and now lies in the half-open window from
        // validitysdate up to but not including validityedate. For example, with now at 1000, a
        // coupon valid from 900 to 1000 already counts as expired. Every other coupon, used or out
        // of date, goes into the second tab's count.
        for (JSONObject c : store().<List<JSONObject>>state("coupons:10001", () -> null)) {
            long now = System.currentTimeMillis();
            all++;
            if ("0".equals(c.getString("couponstatus")) && c.getLongValue("validitysdate") <= now && now < c.getLongValue("validityedate")) usable++;
        }
        TabLayout tabs = coupons.findViewById(R.id.tablayout);
        assertEquals("优惠券" + usable, tabs.getTabAt(0).getText());
        assertEquals("已过期" + (all - usable), tabs.getTabAt(1).getText());

        String canUse = page(coupons, CouponCanuseFragment.class);
        // The title and its limit are separate TextViews, so this match relies on texts joining
        // them with a newline in view order.
        assertTrue(canUse, canUse.contains("童话专享券\n仅限经典童话全集"));
        assertFalse(canUse.contains("端午优惠券"));
        tabs.getTabAt(1).select();
        Device.settle(1000);
        // Without computeScroll the pager stays on the first page, and the second fragment's views
        // are not laid out for the tap below.
        coupons.findViewById(R.id.viewpager).computeScroll();
        assertTrue(page(coupons, CouponCannotuseFragment.class).contains("端午优惠券"));
        tap(coupons, "端午优惠券");
        // nextStarted gives null when the tap started no activity.
        assertNull("an expired coupon opens nothing", Device.nextStarted());

        tabs.getTabAt(0).select();
        Device.settle(1000);
        coupons.findViewById(R.id.viewpager).computeScroll();
        tap(coupons, "童话专享券");
        VipProductDetailActivity product = openStarted(VipProductDetailActivity.class);
        assertTrue(Device.texts(product), shows(product, "经典童话全集"));
        // Opening the product also starts the main tab screen and finishes the coupon screen, so
        // the last part opens a new coupon screen.
        openStarted(MainTabActivity.class);
        assertTrue("the coupons close", coupons.isFinishing());

        // a VIP coupon opens the VIP products
        tap(open(MyCouponActivity.class, null), "会员优惠券");
        assertTrue(shows(openStarted(AllVipProductActivity.class), "经典童话全集"));
    }

    /** The texts of the tab page that the fragment of the type shows. */
    private static String page(MyCouponActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The first attached fragment of the type is used. If there is none, the
            // AssertionError below names the missing page.
            if (type.isInstance(f)) return texts(f.getView());
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Walks the tree depth first, adding each TextView's text before its children's. A view
        // that is not a ViewGroup fails the loop condition, so the loop never runs for it.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
