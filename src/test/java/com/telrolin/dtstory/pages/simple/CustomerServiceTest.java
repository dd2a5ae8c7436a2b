/*
 * Logs in as user 10001 and opens the customer service page, which must show that user id. A tap
 * on copy must put on the clipboard the WeChat id that the page itself displays, followed by a
 * confirming toast.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.ClipboardManager;
import android.content.Context;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customer service page shows who asks, and copies the service's WeChat id. */
public class CustomerServiceTest extends AppTest {

    @Test
    public void showsTheUserAndCopiesTheServicesWeChat() throws Exception {
        login();
        CustomerServiceActivity page = open(CustomerServiceActivity.class, null);
        assertTrue(Device.texts(page), Device.texts(page).contains("用户ID：10001"));
        click(page, R.id.kefu_copy_btn);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item is matched against the page's own label, not a fixed id. So
        // the check holds whatever WeChat id the server sends.
        assertTrue(Device.texts(page).contains("客服微信：" + clip.getPrimaryClip().getItemAt(0).getText()));
        assertEquals("已复制，请到微信添加客服", ShadowToast.getTextOfLatestToast());
    }
}
