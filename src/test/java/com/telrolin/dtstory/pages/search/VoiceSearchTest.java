/*
 * Starts the voice search screen from an open search screen and scripts what SpeechRecognizer
 * hears. It then presses the ripple view for a second with real touch events sent to the window.
 * When words are heard, the voice screen shows them in quotes and finishes a few seconds later.
 * The search screen then holds the text with its space removed and shows the results. When nothing
 * is heard, the screen offers its hot words again and stays open.
 */
package com.telrolin.dtstory.pages.search;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.cloud.SpeechRecognizer;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Voice search, opened from the search screen as its voice bar does: a long press listens,
 * and what was heard is searched there.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class VoiceSearchTest extends AppTest {

    /** Holds the finger on the view's middle for the time given, then lifts it. */
    private static void press(Activity screen, int id, long millis) {
        View v = screen.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is taken in window coordinates from getLocationInWindow, which matches the
        // decor view the events are sent to. For example, a 200 by 100 view at (80, 300) is
        // pressed at (180, 350).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(e);
        Device.settle(millis);
        // The up event keeps the down time and gets a later event time, so the pair reads as one
        // gesture lasting the given millis. The extra 500 ms settle after it lets the release be
        // handled.
        e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(e);
        Device.settle(500);
    }

    private static VoiceSearchActivity voice(SearchActivity search) throws Exception {
        // The voice screen is started with the given search screen as its caller, so the heard
        // text can be returned to that screen. Both screens are then checked.
        VoiceSearchActivity.startActivity(search, 2);
        VoiceSearchActivity voice = openStarted(VoiceSearchActivity.class);
        assertTrue(Device.texts(voice), shows(voice, "长按说话") && shows(voice, "静夜思")); // the hot words
        return voice;
    }

    @Test
    public void theWordsHeardAreSearchedOnTheSearchScreen() throws Exception {
        click(home(), R.id.relativeLayout_edit_area);
        SearchActivity search = openStarted(SearchActivity.class);
        VoiceSearchActivity voice = voice(search);

        // The recognizer's answer is set before the press. The spaced "三只 小猪" must show as "三只小猪"
        // on both screens, so the space is dropped on the way.
        SpeechRecognizer.hear("三只 小猪");
        press(voice, R.id.mrv_ripple, 1000);
        assertTrue(Device.texts(voice), shows(voice, "\"三只小猪\""));
        // Three seconds of settling give the voice screen time to finish after showing what it
        // heard.
        Device.settle(3000);
        assertTrue(voice.isFinishing());
        assertEquals("三只小猪", ((EditText) search.findViewById(R.id.et_content)).getText().toString());
        assertTrue(Device.texts(search), shows(search, "共1个题目"));
    }

    @Test
    public void whenNoOneSpeaksTheHotWordsAreOfferedAgain() throws Exception {
        // The search screen is opened directly with no extras, since only the voice screen's own
        // reaction to silence is checked.
        SearchActivity search = open(SearchActivity.class, null);
        VoiceSearchActivity voice = voice(search);
        press(voice, R.id.mrv_ripple, 1000);
        assertTrue(Device.texts(voice), shows(voice, "没有听清 试试这样说"));
        assertFalse(voice.isFinishing());
    }
}
