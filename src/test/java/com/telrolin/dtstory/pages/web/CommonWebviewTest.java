/*
 * Tests the app's web page screen through its JavaScript bridge and the Robolectric WebView
 * shadow. The first test reads the URL that was actually loaded to check that the link's query
 * went to the page as base64 JSON, then calls bridge methods directly as page script would. It
 * checks that callbacks come back as javascript: URLs and that other calls open the share view or
 * other screens. For a guest, the same bridge call leads to login, and the login screen's protocol
 * link opens the bundled agreement page.
 */
package com.telrolin.dtstory.pages.web;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.CurrentVersionActivity;
import com.telrolin.dtstory.pages.simple.MoreWorksListActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web page with its JavaScript bridge, and the plain web page of the user agreement. */
public class CommonWebviewTest extends AppTest {

    private static CommonWebviewActivity page(String url) throws Exception {
        // Both extras are required; the title text is checked on screen by the first test.
        return open(CommonWebviewActivity.class, new Intent()
                .putExtra(CommonWebviewActivity.TITLE_NAME, "读书活动")
                .putExtra(CommonWebviewActivity.WEB_URL, url));
    }

    private static String loaded(CommonWebviewActivity page) {
        // The shadow keeps the last URL passed to loadUrl, which covers both the first page and
        // later javascript: callbacks.
        return shadowOf((WebView) page.findViewById(R.id.webview_common)).getLastLoadedUrl();
    }

    private static CommonWebviewActivity.JsInteration bridge(CommonWebviewActivity page) {
        // The object registered under "jscontrol" is the one page scripts reach; calling it
        // directly stands in for script calls.
        return (CommonWebviewActivity.JsInteration) shadowOf((WebView) page.findViewById(R.id.webview_common))
                .getJavascriptInterface("jscontrol");
    }

    @Test
    public void passesTheLinksParametersAndAnswersThePagesCalls() throws Exception {
        login();
        // fileUrl("") ends in "/files/", so removing that leaves the server root.
        String base = Device.backend.fileUrl("").replace("/files/", "");
        CommonWebviewActivity page = page(base + "/web/page.html?type=bd&aid=7");
        assertTrue(Device.texts(page), shows(page, "读书活动"));
        // the link's parameters go to the page as base64 JSON in its data parameter
        String url = loaded(page);
        assertTrue(url, url.startsWith(base + "/web/page.html?data="));
        // Takes the text after "data=" (5 characters), base64-decodes it, reads the bytes as UTF-8
        // and parses the JSON.
        JSONObject data = JSON.parseObject(new String(Base64.getDecoder().decode(url.substring(url.indexOf("data=") + 5)), StandardCharsets.UTF_8));
        assertEquals("bd", data.getString("type"));
        assertEquals("7", data.getString("aid"));
        assertEquals("android", data.getString("platform"));

        bridge(page).getAppInfos("onInfo");
        Device.settle(100);
        // The callback name passed in becomes a HybridFunc function called with the app info
        // object, which carries the logged-in uid.
        assertTrue(loaded(page), loaded(page).startsWith("javascript:HybridFunc.onInfo({"));
        assertTrue(loaded(page), loaded(page).contains("\"uid\":\"10001\""));

        // A share request must make the share view visible.
        bridge(page).giveAppShareParam("{\"title\":\"一起读诗\",\"link\":\"" + base + "/web/share?x=1\",\"imgUrl\":\"" + base
                + "/files/icon1.png\",\"type\":1,\"shareType\":1}");
        Device.settle(100);
        assertTrue(page.findViewById(R.id.view_share).isShown());

        // banduid becomes the key_bandu_id extra of the works list.
        bridge(page).readPartnerMore("{\"banduid\":301}");
        assertEquals(301, openStarted(MoreWorksListActivity.class).getIntent().getIntExtra("key_bandu_id", 0));
        bridge(page).updateAppVersion();
        CurrentVersionActivity version = openStarted(CurrentVersionActivity.class);
        // Asking for an app update opens the version screen.
        assertTrue(Device.texts(version), shows(version, "发现新版本：1.1.0"));
    }

    @Test
    public void aGuestIsSentToLoginAndShownTheAgreement() throws Exception {
        String link = Device.backend.fileUrl("").replace("/files/", "/web/page.html");
        CommonWebviewActivity page = page(link);
        // A link without a query is loaded unchanged, with no data parameter.
        assertEquals(link, loaded(page));
        bridge(page).readPartnerMore("{\"banduid\":301}");
        LoginChooseActivity choose = openStarted(LoginChooseActivity.class);
        click(choose, R.id.linearLayout_protocol);
        CommonSimpleWebviewActivity agreement = openStarted(CommonSimpleWebviewActivity.class);
        assertTrue(Device.texts(agreement), shows(agreement, "用户服务协议"));
        // The agreement is a page bundled in the app's assets.
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) agreement.findViewById(R.id.webview_common)).getLastLoadedUrl());
    }
}
