/*
 * Follows the new-year gift from the home banner. The jingle must play to its end, a guest logs in
 * on the gift page, and a pack is claimed only once per user. A Robolectric create listener
 * collects the media player shadows before the tap, so the jingle's player can be checked
 * afterwards. After the claim, tapping the same pack opens its tag story list. A second pack is
 * refused by the server, and a second user who claims a product pack owns that product, so its
 * detail page hides the buy bar.
 */
package com.telrolin.dtstory.pages.simple;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-year gift: its jingle plays, log in on its page, then claim one of its packs, once, and open what it holds. */
public class YearGiftTest extends AppTest {

    @Test
    public void aGuestLogsInOnThePageAndClaimsOnePackOnly() throws Exception {
        // the home banner's fourth page, the new-year pack, leads here
        MainTabActivity tabs = home();
        ViewGroup banner = tabs.findViewById(R.id.convenientBanner);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(3, false);
        Device.settle(100);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registered before the tap so the jingle's player, the first one created, is captured as
        // players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(tabs, banner);
        YearGiftActivity gift = openStarted(YearGiftActivity.class);
        ShadowMediaPlayer jingle = players.get(0);
        // In the shadow player, a raw position at or past the raw duration means playback ran to
        // the end.
        assertTrue("the jingle plays to its end", jingle.getMediaInfo() != null && jingle.getCurrentPositionRaw() >= jingle.getDurationRaw());
        assertFalse("and stops", ShortVoicePlayManager.isPlaying);
        click(gift, R.id.sdv_open);
        assertTrue(Device.texts(gift), shows(gift, "登录领取新年礼包"));
        click(gift, R.id.ll_phone);
        type(gift, R.id.et_phone, MOBILE);
        click(gift, R.id.bt_getcode);
        // code() supplies the verification code that the backend issued for the number just sent.
        type(gift, R.id.et_code, code(MOBILE));
        click(gift, R.id.bt_ok);
        assertTrue(DiantiApplication.isLogined());
        YearGiftSecondActivity packs = openStarted(YearGiftSecondActivity.class);

        click(packs, R.id.icon_xiyouji);
        click(packs, R.id.bt_get);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The claim is recorded in the store under the logged-in user's id; the test expects
        // exactly 664 there.
        assertEquals(664, store().<AtomicInteger>state("pack:10001", () -> null).get());
        click(packs, R.id.icon_xiyouji);
        assertTrue("the tag shows its stories", shows(openStarted(TagStoryListActivity.class), "西游记导读"));

        // A freshly opened page has no client memory of the first claim, so the refusal toast must
        // come from the server.
        packs = open(YearGiftSecondActivity.class, null);
        click(packs, R.id.icon_kaishu365);
        assertEquals("the server knows the pack claimed", "每人仅能领取一份哦", ShadowToast.getTextOfLatestToast());

        // A different account starts with no claim, so the same page lets it take the course pack.
        login("13700003201");
        packs = open(YearGiftSecondActivity.class, null);
        click(packs, R.id.icon_chunjiekecheng);
        click(packs, R.id.bt_get);
        click(packs, R.id.icon_chunjiekecheng);
        VipProductDetailActivity course = openStarted(VipProductDetailActivity.class);
        assertEquals("a product pack is owned: no buy bar", View.GONE, course.findViewById(R.id.vip_detail_bottom_layout).getVisibility());
    }
}
