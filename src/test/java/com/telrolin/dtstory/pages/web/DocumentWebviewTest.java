/*
 * Drives a story's document page under Robolectric, reaching it the way a user does: from the
 * playing screen's document button, or through CommonUtils.getAudioDocument with a story id. Each
 * test then picks up the started DocumentWebviewActivity and checks the texts on screen and the
 * HTML last handed to the WebView. It also checks which of the share and invite-friends views
 * shows for free and paid stories, and what the banner and invite views start next.
 */
package com.telrolin.dtstory.pages.web;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingTest;
import com.telrolin.dtstory.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A story's document page, from the playing screen: article, author, banner, comments, invitations. */
public class DocumentWebviewTest extends AppTest {

    @Test
    public void theDocumentOfThePlayingStoryShowsItsArticleBannerAndComments() throws Exception {
        StoryPlayingActivity playing = StoryPlayingTest.playFromAlbum("小红帽");
        click(playing, R.id.tv_playing_document);
        // The document page is only reached through the click, so openStarted finds it as the
        // activity that click launched.
        DocumentWebviewActivity doc = openStarted(DocumentWebviewActivity.class);

        assertTrue(shows(doc, "小红帽"));
        assertTrue(shows(doc, "点题讲师"));
        WebView web = (WebView) doc.findViewById(R.id.document_webview);
        // The article body is not a view's text; it goes into the WebView through
        // loadDataWithBaseURL, so the check reads the data of the last such call from the shadow
        // instead of using shows.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("很久很久以前"));
        // the pinned comment of the story, under the count of all
        assertTrue(shows(doc, "故事很好听，孩子每天都要听"));
        assertTrue(Device.texts(doc).contains("留言"));
        // a free story is shared, not given
        assertEquals(View.VISIBLE, doc.findViewById(R.id.view_share).getVisibility());
        assertEquals(View.GONE, doc.findViewById(R.id.view_friends).getVisibility());

        // the server's banner leads to its album
        click(doc, R.id.document_web_banner_iv);
        // The banner click starts the album list by itself, and the album bean rides in the extra
        // "zzz"; 1001 is the album the banner names.
        Intent next = Device.nextStarted();
        assertEquals(SystemAblumListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, ((AblumBean) next.getParcelableExtra("zzz")).getAblumid());
    }

    @Test
    public void aPaidStorysDocumentInvitesFriendsOnceLoggedIn() throws Exception {
        AblumBean ablum = new AblumBean();
        ablum.setAblumid(1001);
        // The list is opened with a bean holding only the id 1001, the same album the first test's
        // banner leads to.
        SystemAblumListActivity list = open(SystemAblumListActivity.class, new Intent().putExtra("zzz", (Parcelable) ablum));
        StoryPlayingTest.tap(list, "小红帽");
        StoryPlayingActivity playing = openStarted(StoryPlayingActivity.class);
        // Story id 999 has no document, so the app shows the no-document toast and starts nothing,
        // which is why nextStarted is null after settling.
        CommonUtils.getAudioDocument(playing, 999);
        Device.settle(1000);
        assertEquals("没有对应的文稿", ShadowToast.getTextOfLatestToast());
        assertNull(Device.nextStarted());

        // the document of a paid story, as a list of paid stories opens it
        CommonUtils.getAudioDocument(playing, 117);
        // Settling lets the document request for story 117 answer before the started page is
        // opened.
        Device.settle(1000);
        DocumentWebviewActivity doc = openStarted(DocumentWebviewActivity.class);
        assertTrue(shows(doc, "西游记导读"));
        assertTrue(shows(doc, "1/2"));
        assertEquals(View.GONE, doc.findViewById(R.id.view_share).getVisibility());
        // Before login, the invite view leads to the login chooser instead of inviting.
        click(doc, R.id.view_friends);
        assertEquals(LoginChooseActivity.class.getName(), Device.nextStarted().getComponent().getClassName());

        login();
        // Once logged in, the same view puts the invitation text on the document page itself.
        click(doc, R.id.view_friends);
        assertTrue(shows(doc, "请小伙伴一起听"));
    }
}
