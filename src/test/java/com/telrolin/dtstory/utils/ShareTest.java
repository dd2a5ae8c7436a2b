/*
 * Shares an album from its list screen through the share sheet and checks the server's record of
 * short links. shortLinkOf scans the store's shorturls map for a key containing a fragment of the
 * long URL and returns its short form, or null. One test installs a WeChat package so the app goes
 * on to ask for a link; the other picks QQ with no client installed and expects only a toast.
 */
package com.telrolin.dtstory.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An album shared to WeChat through the share sheet, with a short link of the server. */
public class ShareTest extends AppTest {

    private static SystemAblumListActivity album() throws Exception {
        // The album comes from the store's albums record, round-tripped through fastjson into an
        // AblumBean, and reaches the screen under the extra "zzz".
        AblumBean ablum = JSON.parseObject(JSON.toJSONString(store().find("albums", "ablumid", 1001)), AblumBean.class);
        return open(SystemAblumListActivity.class, new Intent().putExtra("zzz", ablum));
    }

    private static String shortLinkOf(String part) {
        // Keys are long URLs and values their short links; if the store holds no shorturls state
        // it yields an empty map, so the lookup gives null.
        for (Map.Entry<String, String> e : store().<Map<String, String>>state("shorturls", HashMap::new).entrySet()) {
            if (e.getKey().contains(part)) return e.getValue();
        }
        return null;
    }

    @Test
    public void sharesAnAlbumToWeChatWithAShortLink() throws Exception {
        login();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes the app treat WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        SystemAblumListActivity screen = album();
        click(screen, R.id.view_share);
        click(screen, R.id.view_weixinhaoyou);
        // the server made a short link of the album's page, with the sharer as referrer
        assertTrue(shortLinkOf("type=album&id=1001&") != null);
        assertTrue(shortLinkOf("&referid=10001") != null);
        // the share SDK stand-in has no WeChat to share to
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheClientNothingIsShared() throws Exception {
        SystemAblumListActivity screen = album();
        click(screen, R.id.view_share);
        click(screen, R.id.view_qq);
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // With no login and no client, no link with a null referrer was requested either.
        assertNull(shortLinkOf("referid=null"));
    }
}
