/*
 * Works the comment screen of a story against the backend's stored comments, read back through
 * SocialApi.comments on the shared store. A logged-in user sends and deletes a text comment, and
 * replies to a comment and deletes the reply. The user also records a voice comment, which is
 * uploaded as a WAV file, stored with its duration and played back. A guest is sent to login. A
 * comment on a story the server lacks stays on screen, marked failed. The helpers find a row by
 * its text, climb to the list's child view, and click or touch views directly.
 */
package com.telrolin.dtstory.pages.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.SocialApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A story's comments, a text or voice comment sent, a reply and its delete. */
public class StoryCommentListTest extends AppTest {

    /**
     * Only the id and name of the StoryBean are set. It is put as a Parcelable under story_data,
     * the key the comment screen is opened with here.
     */
    private static Intent story(int id, String name) {
        StoryBean story = new StoryBean();
        story.setStoryid(id);
        story.setStoryname(name);
        return new Intent().putExtra("story_data", (Parcelable) story);
    }

    @Test
    public void listsTheCommentsAndSendsAText() throws Exception {
        login();
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(102, "三只小猪"));
        assertTrue(Device.texts(screen), shows(screen, "三只小猪讲得真生动"));
        type(screen, R.id.editview, "我也喜欢三只小猪");
        click(screen, R.id.comment_send_tv);
        assertTrue(Device.texts(screen), shows(screen, "我也喜欢三只小猪"));
        // The last stored comment is taken as the one just sent. Its fields prove it went out with
        // the typed text and the logged-in user's id, 10001.
        JSONObject sent = comments().get(comments().size() - 1);
        assertEquals("我也喜欢三只小猪", sent.getString("comment"));
        assertEquals("10001", sent.getString("userid"));

        // only one's own comment shows 删除, which deletes it
        assertFalse(row(screen, "三只小猪讲得真生动").findViewById(R.id.item_comment_delete_tv).isShown());
        View delete = row(screen, "我也喜欢三只小猪").findViewById(R.id.item_comment_delete_tv);
        assertTrue(delete.isShown());
        // Tapping 删除 opens a confirmation. Only its delete button removes the comment, and it goes
        // both from the screen and from the store.
        tap(delete);
        click(screen, R.id.comment_delete_del_btn);
        assertFalse(Device.texts(screen), shows(screen, "我也喜欢三只小猪"));
        assertFalse(comments().contains(sent));
    }

    @Test
    public void aGuestIsSentToLoginAndARefusedCommentStaysToRetry() throws Exception {
        // No login is done here, so sending makes the screen start the login chooser instead of
        // posting.
        StoryCommentListActivity guest = open(StoryCommentListActivity.class, story(102, "三只小猪"));
        type(guest, R.id.editview, "游客留言");
        click(guest, R.id.comment_send_tv);
        openStarted(LoginChooseActivity.class);

        login();
        // a story the server doesn't have: the comment is refused and kept on the screen, to send again
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(999, "没有的故事"));
        type(screen, R.id.editview, "发不出去");
        click(screen, R.id.comment_send_tv);
        assertTrue(Device.texts(screen), shows(screen, "发不出去"));
        assertTrue(row(screen, "发不出去").findViewById(R.id.item_comment_faild_layout).isShown());
        // No stored comment may carry the refused text. So the comment shown on screen is a kept
        // failure, not a late success.
        for (JSONObject c : comments()) assertFalse(c.getString("comment").equals("发不出去"));
    }

    @Test
    public void repliesToACommentAndDeletesTheReply() throws Exception {
        login();
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(101, "小红帽"));
        // Tapping a comment's row makes the next send a reply to that comment. The reply then
        // shows as the user's name, a colon and the text.
        tap(row(screen, "故事很好听，孩子每天都要听"));
        type(screen, R.id.editview, "同意");
        click(screen, R.id.comment_send_tv);
        assertTrue(Device.texts(screen), shows(screen, "小点点: 同意"));
        // The reply is looked up under comment 1 in the store and must carry replyuserid 10001.
        assertEquals(10001, reply(1, "同意").getIntValue("replyuserid"));

        tap(row(screen, "小点点: 同意"));
        click(screen, R.id.comment_reply_delete_del_tv);
        assertFalse(Device.texts(screen), shows(screen, "小点点: 同意"));
        assertNull(reply(1, "同意"));
    }

    @Test
    public void recordsAVoiceCommentUploadsAndSendsIt() throws Exception {
        login();
        // the microphone hears a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The fake microphone fills each read with 16-bit little-endian samples of a 440 Hz
            // sine at amplitude 8000, at 16000 samples a second. n counts samples across reads, so
            // the wave continues where the last read stopped.
            int n;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // Stops before a byte pair would run past the buffer, so a sample is never split.
                // For a size of 640 it writes 320 samples and still reports all 640 bytes as read.
                for (int i = offset; i + 1 < offset + size; i += 2, n++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000));
                    // The low byte goes first and the high byte comes from the shift, which is the
                    // little-endian order.
                    audioData[i] = (byte) v;
                    audioData[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(103, "丑小鸭"));
        // Clicking tvexchage switches the input to voice. The talk button must then be shown.
        click(screen, R.id.tvexchage);
        View talk = screen.findViewById(R.id.comment_voice_iv);
        assertTrue(talk.isShown());
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(Device.texts(screen), shows(screen, "上滑取消发送"));
        // 300 ms of real time and three seconds of settled time make the recording long enough to
        // be stored with a duration of 3.
        Thread.sleep(300);
        Device.settle(3000);
        touch(talk, MotionEvent.ACTION_UP);
        JSONObject voice = null;
        // Polls up to 100 rounds, about ten seconds of real time, for a stored comment of story
        // 103 with type 2. The upload and the send are not finished by the time the button is
        // released.
        for (int i = 0; i < 100 && voice == null; i++) {
            Thread.sleep(100);
            Device.settle(100);
            for (JSONObject c : comments()) if (c.getIntValue("storyid") == 103 && c.getIntValue("type") == 2) voice = c;
        }
        assertNotNull("no voice comment stored", voice);
        assertEquals(3, voice.getIntValue("duration"));
        // The stored comment text is the uploaded file's address. Its last path segment names the
        // object under the comments-audio folder of the backend's oss state.
        String name = voice.getString("comment").substring(voice.getString("comment").lastIndexOf('/') + 1);
        byte[] wav = store().<Map<String, byte[]>>state("oss", HashMap::new).get("/dtstory-files/dtfile/comments-audio/" + name);
        assertNotNull("not uploaded: " + name, wav);
        // A WAV file begins with the four ASCII bytes RIFF, so the recording was stored as WAV,
        // not as raw samples.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The row shows the duration as 3 followed by a double quote.
        assertTrue(Device.texts(screen), shows(screen, "3\""));

        // it plays back from the address it was uploaded to, to its end
        assertTrue(row(screen, "3\"").findViewById(R.id.rl_sound).performClick());
        assertTrue(ShortVoicePlayManager.isPlaying);
        assertEquals(voice.getString("comment"), ShortVoicePlayManager.mPlayingVoicePath);
        // Four seconds outlast the three-second recording, so playback has ended and isPlaying
        // must be false again.
        Device.settle(4000);
        assertFalse(ShortVoicePlayManager.isPlaying);
    }

    /**
     * Sends one event at (10, 10) in the view's own coordinates straight to the view, then
     * recycles it. Down and up are separate calls, so the recording can run between them.
     */
    private static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static List<JSONObject> comments() {
        return SocialApi.comments(store());
    }

    /** The reply with that text to a comment, as the server holds it, or null. */
    private static JSONObject reply(int storycommentid, String text) {
        for (JSONObject c : comments()) {
            // Comments are matched on storycommentid, then their replies on the exact text. The
            // first match wins.
            if (c.getIntValue("storycommentid") != storycommentid) continue;
            for (Object r : c.getJSONArray("replylist")) {
                if (text.equals(((JSONObject) r).getString("comment"))) return (JSONObject) r;
            }
        }
        return null;
    }

    /** The list row (of the nearest list) that shows the text. */
    private static View row(Activity screen, String text) {
        // The search is depth-first over the whole window and matches a TextView whose text equals
        // the given one exactly.
        View v = find(screen.getWindow().getDecorView(), text);
        // Fails with the screen's texts when nothing matches. The climb after it stops at the
        // direct child of the first RecyclerView ancestor, so the text must sit inside a list row.
        assertNotNull(Device.texts(screen), v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // This find does not check visibility, so hidden views match too, unlike the find in
        // StoryPlayingTest.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Fails unless the view had a click listener to call, then settles a second for whatever the
     * click starts.
     */
    private static void tap(View v) {
        assertTrue(v.performClick());
        Device.settle(1000);
    }
}
