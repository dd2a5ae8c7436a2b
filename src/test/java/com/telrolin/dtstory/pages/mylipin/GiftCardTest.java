/*
 * Exercises gift cards against the store. It checks the card list and a card's details, a message
 * edited in the editor showing both on screen and in the stored card, and the list of receivers.
 * It also checks the gift shop, which lists only givable products and prices a purchase by the
 * number of cards. editMessage carries out the startActivityForResult round trip by hand: it opens
 * the editor from the recorded intent, types and saves, then delivers the editor's result back to
 * the calling screen.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.pages.simple.VipGiftActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift cards bought for friends, their message and receivers, and the gift shop. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftCardTest extends AppTest {

    @Test
    public void aCardsMessageIsChangedOnTheServerAndItsReceiversListed() throws Exception {
        login();
        MyLiPinKaActivity cards = open(MyLiPinKaActivity.class, null);
        assertTrue(Device.texts(cards), shows(cards, "已领取1/3"));
        tap(cards, "查看");
        GiftCardInfoActivity card = openStarted(GiftCardInfoActivity.class);
        assertTrue(Device.texts(card), shows(card, "经典童话全集"));

        editMessage(card, R.id.gift_card_editmodify_layout, "新年快乐");
        assertTrue(Device.texts(card), shows(card, "新年快乐"));
        JSONObject stored = null;
        // The stored card is found by its order id. If there is none, stored stays null and the
        // next line throws.
        for (JSONObject c : store().<List<JSONObject>>state("giftcards", () -> null)) {
            if ("G201806010001".equals(c.getString("orderid"))) stored = c;
        }
        assertEquals("新年快乐", stored.getString("message"));

        click(card, R.id.bar_right);
        MyLinpinLingquRecordActivity receivers = openStarted(MyLinpinLingquRecordActivity.class);
        assertTrue(Device.texts(receivers), shows(receivers, "乐乐妈妈"));
        assertTrue(shows(receivers, "1/3"));
    }

    @Test
    public void theShopSellsCardsOfGivableProductsByTheCount() throws Exception {
        login();
        MyLiPinShopActivity shop = open(MyLiPinShopActivity.class, null);
        assertTrue(Device.texts(shop), shows(shop, "妈妈微课·育儿必修"));
        assertFalse("a year package is not given", shows(shop, "点题年卡"));
        tap(shop, "更多");
        MyLiPinShopMoreActivity more = openStarted(MyLiPinShopMoreActivity.class);
        assertTrue(Device.texts(more), shows(more, "国学启蒙精讲"));
        assertFalse("only the stories' cards", shows(more, "妈妈微课·育儿必修"));

        tap(more, "经典童话全集");
        VipGiftActivity gift = openStarted(VipGiftActivity.class);
        // The plus button raises the count to two. The 19.8 checked at the end is the total for
        // two cards, which is 9.9 each.
        click(gift, R.id.gift_info_plus_btn);
        editMessage(gift, R.id.gift_info_editmodify_layout, "生日快乐");
        assertTrue(Device.texts(gift), shows(gift, "生日快乐"));
        click(gift, R.id.gift_info_pay_btn);
        assertTrue(Device.texts(gift), shows(gift, "购买电子礼品卡送朋友"));
        assertTrue("two cards", shows(gift, "19.8元"));
    }

    /** Edits a gift message on the screen that the modify button opens, and hands its answer back. */
    private static void editMessage(Activity screen, int modify, String message) throws Exception {
        click(screen, modify);
        // The editor is started for a result, so its intent comes from Robolectric's record of
        // started-for-result activities and is opened with Device.open.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        GiftMsgEditActivity edit = (GiftMsgEditActivity) Device.open(intent);
        type(edit, R.id.gift_msg_edittext, message);
        click(edit, R.id.bar_right);
        // Saving finishes the editor, which leaves its result code and data on the shadow.
        assertTrue(edit.isFinishing());
        ShadowActivity shadow = shadowOf(edit);
        // receiveResult hands the editor's result to the calling screen for the recorded intent.
        // Without it, the screen never sees the new message.
        shadowOf(screen).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        // Settling lets the screen redraw with the returned message before the caller checks it.
        Device.settle(500);
    }
}
