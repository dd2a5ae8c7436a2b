/*
 * Robolectric tests of a story's comment screen, which drive it through taps and typing and then
 * check both the screen and the comments kept by the fake server. A class-wide hook puts a map
 * into the store's "oss" state whose put waits on the static uploadsHeld latch and throws while
 * uploadsRefused is set; the voice tests use these to delay or refuse uploads and reset them in
 * finally blocks. Voice tests go through voiceInput, which feeds a sine tone to the shadow
 * microphone, speak, which holds the talk button, and newVoiceComments, which polls the store.
 * Server routes replaced with Device.backend.on are restored by SocialApi.register in finally
 * blocks.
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.SocialApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A story's comments, a text or voice comment sent, a reply and its delete. */
public class StoryCommentListTest extends AppTest {

    /** Holds the server's uploads back until it counts down. */
    private static volatile CountDownLatch uploadsHeld = new CountDownLatch(0);
    /** Whether the server refuses uploads. */
    private static volatile boolean uploadsRefused;

    /** The server keeps the uploaded objects here, so that a test can hold them back or refuse them. */
    @BeforeClass
    public static void uploads() {
        // Only put is overridden, so every upload passes the latch and the refusal check while
        // reads behave like a plain HashMap.
        Map<String, byte[]> objects = new HashMap<String, byte[]>() {
            @Override
            public byte[] put(String key, byte[] value) {
                try {
                    // The initial latch has count 0, so await returns at once unless a test
                    // installs a latch with a count.
                    uploadsHeld.await();
                } catch (InterruptedException e) {
                    // put cannot throw a checked exception, so the interrupt is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
                // Refused before super.put, so a refused upload leaves no object behind.
                if (uploadsRefused) throw new IllegalStateException("upload refused");
                return super.put(key, value);
            }
        };
        // The identity check confirms the store handed back this map, so later lookups of "oss"
        // with HashMap::new reach it.
        assertTrue(store().state("oss", () -> objects) == objects);
    }

    private static Intent story(int id, String name) {
        StoryBean story = new StoryBean();
        story.setStoryid(id);
        story.setStoryname(name);
        // The cast picks the Parcelable overload of putExtra, so the story arrives as a Parcelable
        // extra.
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
        // Takes the last comment in the store as the one just sent; it is the same object checked
        // as deleted below.
        JSONObject sent = comments().get(comments().size() - 1);
        assertEquals("我也喜欢三只小猪", sent.getString("comment"));
        assertEquals("10001", sent.getString("userid"));

        // only one's own comment shows 删除, which deletes it
        assertFalse(row(screen, "三只小猪讲得真生动").findViewById(R.id.item_comment_delete_tv).isShown());
        View delete = row(screen, "我也喜欢三只小猪").findViewById(R.id.item_comment_delete_tv);
        assertTrue(delete.isShown());
        tap(delete);
        click(screen, R.id.comment_delete_del_btn);
        assertFalse(Device.texts(screen), shows(screen, "我也喜欢三只小猪"));
        assertFalse(comments().contains(sent));
    }

    @Test
    public void aGuestIsSentToLoginAndARefusedCommentStaysToRetry() throws Exception {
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
        for (JSONObject c : comments()) assertFalse(c.getString("comment").equals("发不出去"));
    }

    @Test
    public void repliesToACommentAndDeletesTheReply() throws Exception {
        login();
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(101, "小红帽"));
        // Tapping another user's comment makes the next send a reply to it; comment 1 is the one
        // reply() searches below.
        tap(row(screen, "故事很好听，孩子每天都要听"));
        type(screen, R.id.editview, "同意");
        click(screen, R.id.comment_send_tv);
        assertTrue(Device.texts(screen), shows(screen, "小点点: 同意"));
        assertEquals(10001, reply(1, "同意").getIntValue("replyuserid"));

        tap(row(screen, "小点点: 同意"));
        click(screen, R.id.comment_reply_delete_del_tv);
        assertFalse(Device.texts(screen), shows(screen, "小点点: 同意"));
        assertNull(reply(1, "同意"));
    }

    /** Logs in, lets the microphone hear a 440 Hz tone and opens the voice input of story 103's comments. */
    private static StoryCommentListActivity voiceInput() throws Exception {
        login();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads so the sine continues where the previous buffer stopped.
            int n;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, n++) {
                    // 440 Hz at the recorder's 16000 samples per second, with a peak near 8000,
                    // which the recorder's volume scale turns into level 1.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000));
                    // Low byte then high byte, the little-endian order the recorder decodes.
                    audioData[i] = (byte) v;
                    audioData[i + 1] = (byte) (v >> 8);
                }
                // Every read fills the whole request, so the recorder never sees an error code.
                return size;
            }
        });
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(103, "丑小鸭"));
        click(screen, R.id.tvexchage);
        assertTrue(screen.findViewById(R.id.comment_voice_iv).isShown());
        return screen;
    }

    /** Holds the talk button down for the seconds, then lets it go. */
    private static void speak(StoryCommentListActivity screen, int seconds) throws Exception {
        View talk = screen.findViewById(R.id.comment_voice_iv);
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(Device.texts(screen), shows(screen, "上滑取消发送"));
        // The real sleep lets the recorder's capture thread, which paces itself by wall time,
        // write samples past the header; the settle that follows sets the clip's measured length,
        // so speak(screen, 3) is expected to give a duration of 3.
        Thread.sleep(300);
        Device.settle(seconds * 1000);
        touch(talk, MotionEvent.ACTION_UP);
    }

    /** The voice comments of story 103 that the server holds. */
    private static List<JSONObject> voiceComments() {
        List<JSONObject> voices = new ArrayList<>();
        // Type 2 marks a voice comment; other types and other stories are left out.
        for (JSONObject c : comments()) if (c.getIntValue("storyid") == 103 && c.getIntValue("type") == 2) voices.add(c);
        return voices;
    }

    /** The voice comments of story 103 after the first known ones, once there are that many (waited for). */
    private static List<JSONObject> newVoiceComments(int known, int count) throws Exception {
        // Polls up to 100 times, 100 ms of sleep plus 100 ms of settle each, and returns whatever
        // is there, so callers check the size themselves.
        for (int i = 0; i < 100 && voiceComments().size() < known + count; i++) {
            Thread.sleep(100);
            Device.settle(100);
        }
        List<JSONObject> voices = voiceComments();
        // Assumes the store appends new comments after those already counted.
        return voices.subList(known, voices.size());
    }

    /** The name of the uploaded object that a voice comment's address names. */
    private static String object(JSONObject voice) {
        // A voice comment's text is its upload address; the part after the last '/' is the
        // object's name, so "a/b/x.wav" gives "x.wav".
        return voice.getString("comment").substring(voice.getString("comment").lastIndexOf('/') + 1);
    }

    @Test
    public void aReplyThatFailsToBeSentIsSentAgainAsTheReply() throws Exception {
        login();
        StoryCommentListActivity screen = open(StoryCommentListActivity.class, story(101, "小红帽"));
        tap(row(screen, "故事很好听，孩子每天都要听"));
        type(screen, R.id.editview, "再试一次");
        // Every reply now fails on the server until register restores the normal routes in the
        // finally.
        Device.backend.on("/comments/story/commentreply/add", call -> {
            throw new IllegalStateException("the server is down");
        });
        try {
            click(screen, R.id.comment_send_tv);
            assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
        } finally {
            SocialApi.register(Device.backend);
        }
        // The text stays in the box and the reply target is kept, so this second send is stored as
        // a reply, and the loop below confirms no top-level comment was made from it.
        click(screen, R.id.comment_send_tv);
        assertTrue(Device.texts(screen), shows(screen, "小点点: 再试一次"));
        assertNotNull(reply(1, "再试一次"));
        for (JSONObject c : comments()) assertFalse(c.getString("comment").equals("再试一次"));
    }

    @Test
    public void aCommentOnAMessageWhoseListFailedToLoadStaysToRetry() throws Exception {
        login();
        // Only the list route fails; after register restores it, sending a comment still has no
        // story to attach to, so it stays as a failed row.
        Device.backend.on("/comments/story/comment/list/v3.5.0", call -> {
            throw new IllegalStateException("the server is down");
        });
        StoryCommentListActivity screen;
        try {
            // a message's comments, with no story playing
            screen = open(StoryCommentListActivity.class, new Intent().putExtra("comment_id", "1"));
        } finally {
            SocialApi.register(Device.backend);
        }
        type(screen, R.id.editview, "还没有故事");
        click(screen, R.id.comment_send_tv);
        assertTrue(row(screen, "还没有故事").findViewById(R.id.item_comment_faild_layout).isShown());
        for (JSONObject c : comments()) assertFalse(c.getString("comment").equals("还没有故事"));
    }

    @Test
    public void recordsAVoiceCommentUploadsAndSendsIt() throws Exception {
        StoryCommentListActivity screen = voiceInput();
        int known = voiceComments().size();
        speak(screen, 3);
        List<JSONObject> voices = newVoiceComments(known, 1);
        assertEquals("no voice comment stored", 1, voices.size());
        JSONObject voice = voices.get(0);
        assertEquals(3, voice.getIntValue("duration"));
        String name = object(voice);
        byte[] wav = store().<Map<String, byte[]>>state("oss", HashMap::new).get("/dtstory-files/dtfile/comments-audio/" + name);
        assertNotNull("not uploaded: " + name, wav);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue(Device.texts(screen), shows(screen, "3\""));

        // it plays back from the address it was uploaded to, to its end
        assertTrue(row(screen, "3\"").findViewById(R.id.rl_sound).performClick());
        assertTrue(ShortVoicePlayManager.isPlaying);
        assertEquals(voice.getString("comment"), ShortVoicePlayManager.mPlayingVoicePath);
        // Four seconds covers the 3-second clip, so playback has ended by then.
        Device.settle(4000);
        assertFalse(ShortVoicePlayManager.isPlaying);
    }

    @Test
    public void twoClipsSentWhileTheFirstUploadsEachPostTheirOwnFile() throws Exception {
        StoryCommentListActivity screen = voiceInput();
        int known = voiceComments().size();
        // A count of 1 blocks every upload until the countDown in finally, so the second clip is
        // recorded and sent while the first upload still waits.
        uploadsHeld = new CountDownLatch(1);
        try {
            speak(screen, 2);
            speak(screen, 1);
        } finally {
            // Counted down in finally so blocked upload threads are freed even when speak fails;
            // the spent latch then lets all later uploads through.
            uploadsHeld.countDown();
        }
        List<JSONObject> voices = newVoiceComments(known, 2);
        assertEquals("voice comments stored: " + voices, 2, voices.size());
        // Distinct object names show each comment points at its own clip rather than both at the
        // last one.
        assertFalse(object(voices.get(0)).equals(object(voices.get(1))));
        Map<String, byte[]> uploaded = store().state("oss", HashMap::new);
        for (JSONObject voice : voices) {
            assertTrue(object(voice) + " not uploaded", uploaded.containsKey("/dtstory-files/dtfile/comments-audio/" + object(voice)));
        }
    }

    @Test
    public void aClipTheServerDoesNotTakeIsToldAsAFailedSend() throws Exception {
        StoryCommentListActivity screen = voiceInput();
        int known = voiceComments().size();
        uploadsRefused = true;
        try {
            speak(screen, 2);
            // Waits up to about 20 s for the failure toast, since the upload runs off the test
            // thread.
            for (int i = 0; i < 100 && !"发送失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(100);
                Device.settle(100);
            }
        } finally {
            uploadsRefused = false;
        }
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // After the failed send the screen shows the text input again, and no voice comment is
        // stored.
        assertTrue(screen.findViewById(R.id.editview).isShown());
        assertEquals(known, voiceComments().size());
    }

    private static void touch(View v, int action) {
        // Down time and event time are both 0; the point (10, 10) lies inside the view, and the
        // event is recycled after dispatch.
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
            if (c.getIntValue("storycommentid") != storycommentid) continue;
            for (Object r : c.getJSONArray("replylist")) {
                if (text.equals(((JSONObject) r).getString("comment"))) return (JSONObject) r;
            }
        }
        return null;
    }

    /** The list row (of the nearest list) that shows the text. */
    private static View row(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        assertNotNull(Device.texts(screen), v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first in child order and matching the whole text only, so the first view showing
        // exactly that text is the one found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void tap(View v) {
        // Asserts the view had a click listener, then settles a second so the screen's reaction
        // has run before the next check.
        assertTrue(v.performClick());
        Device.settle(1000);
    }
}
