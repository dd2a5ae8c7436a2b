/*
 * Seeds a reply to the user's comment straight into the store for a newly logged-in account, then
 * opens the messages screen from the mine tab. It checks that opening the screen records the
 * user's red-dot state, and that a notice opens an album list. It also checks that the dynamic tab
 * shows the reply and that tapping the reply opens the comment list. The seeded message's content
 * value is what comes back as the comment id extra at the end.
 */
package com.telrolin.dtstory.pages.mymessage;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryCommentListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notices for everyone and the user's own messages (replies), opened from the mine tab. */
public class MyMessageTest extends AppTest {

    @Test
    public void noticesAndRepliesAreListedAndOpenWhatTheyTellOf() throws Exception {
        login("13700000032");
        String userid = DiantiApplication.getMasterUserId();
        // someone replied to the user's comment
        store().<List<JSONObject>>state("messages:" + userid, ArrayList::new).add(new JSONObject()
                .fluentPut("msgid", 9901).fluentPut("msg_type", 2).fluentPut("contenttype", 3).fluentPut("content", "7")
                .fluentPut("msgtitle", "好听").fluentPut("msgbody", "我也喜欢这个故事").fluentPut("commenttype", 1)
                .fluentPut("senderid", 10001).fluentPut("sendernickname", "小点点")
                .fluentPut("sendtime", String.valueOf(System.currentTimeMillis())));

        // the unread notices open on their own tab, and the mine tab's dot is cleared
        click(mineTab(), R.id.iv_message_mine);
        MyMessageActivity messages = openStarted(MyMessageActivity.class);
        // Opening the screen leaves a "message" key in the user's red-dot state.
        assertTrue(store().<JSONObject>state("reddot:" + userid, JSONObject::new).containsKey("message"));
        assertTrue(shows(messages, "每天都有新故事"));
        tap(messages, "《睡前故事》已更新");
        // Only the started intent is checked; the album screen is not opened.
        Intent album = Device.nextStarted();
        assertEquals(SystemAblumListActivity.class.getName(), album.getComponent().getClassName());

        tap(messages, "动态");
        // The pager moves as it is drawn, so frames runs before the dynamic tab's texts are read.
        frames(messages.getWindow().getDecorView());
        assertTrue(shows(messages, "回复我: 好听"));
        assertTrue(shows(messages, "我也喜欢这个故事"));
        tap(messages, "我也喜欢这个故事");
        Intent comments = Device.nextStarted();
        assertEquals(StoryCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // "7" is the content field of the seeded reply, passed on as the comment id.
        assertEquals("7", comments.getStringExtra("comment_id"));
    }
}
