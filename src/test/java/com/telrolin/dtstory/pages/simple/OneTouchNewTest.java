/*
 * Opens the random-pick screen. Each of its six icon slots carries a story or an album as its view
 * tag, with the matching name beside it. The test finds a story slot and, if there is one, an
 * album slot, then touches the plane and waits for the animation. Touching the story must play its
 * voice URL on the music service and touching it again must pause it. Touching the album must open
 * the system album list with the same album id.
 */
package com.telrolin.dtstory.pages.simple;

import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;

import org.junit.Test;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One touch on the plane brings six random albums and stories; a story plays, an album opens. */
public class OneTouchNewTest extends AppTest {

    /**
     * ICONS and NAMES are parallel arrays: index i gives slot i's icon and its label. A slot found
     * through one array is read from the other at the same index.
     */
    private static final int[] ICONS = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6};
    private static final int[] NAMES = {R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4, R.id.tv_name5, R.id.tv_name6};

    @Test
    public void theRandomPicksPlayAStoryOrOpenAnAlbum() throws Exception {
        OneTouchNewActivity touch = open(OneTouchNewActivity.class, null);
        // the six picks of the server are there, each named, before the plane is touched
        int story = -1;
        int ablum = -1;
        // Every slot must hold a StoryBean or an AblumBean, and its label must equal that bean's
        // name. A slot with no tag fails with its number.
        for (int i = 0; i < 6; i++) {
            Object pick = touch.findViewById(ICONS[i]).getTag();
            String name = ((TextView) touch.findViewById(NAMES[i])).getText().toString();
            if (pick instanceof StoryBean) {
                story = i;
                assertEquals(((StoryBean) pick).getStoryname(), name);
            } else {
                assertTrue("slot " + i + " is empty", pick instanceof AblumBean);
                ablum = i;
                assertEquals(((AblumBean) pick).getAblumname(), name);
            }
        }
        // With six slots and five albums, at least one slot holds a story as long as albums are
        // not repeated. A value of -1 means all six were albums.
        assertTrue("no story among six picks of five albums", story >= 0);
        // performClick returns false when no click listener is set, so the picks cannot react to
        // taps before the plane is touched.
        assertFalse("the picks can be tapped before they come out", touch.findViewById(ICONS[story]).performClick());

        // the plane shakes, flies up, and the picks come out
        click(touch, R.id.view_plane_iv);
        // Eight seconds of settling cover the shake, the flight and the reveal. The story is then
        // read again from the same slot, and its voice URL and name are what the service and the
        // title must report.
        Device.settle(8000);
        StoryBean picked = (StoryBean) touch.findViewById(ICONS[story]).getTag();
        click(touch, ICONS[story]);
        assertEquals(picked.getVoiceurl(), MusicServiceUtil.musicService.getCurrentPlayUrl());
        assertTrue(MusicServiceUtil.isPlaying());
        assertEquals(picked.getStoryname(), PlayingControlHelper.getTitle());
        assertEquals(View.VISIBLE, touch.findViewById(NAMES[story]).getVisibility());
        // a second touch on it pauses
        click(touch, ICONS[story]);
        assertFalse(MusicServiceUtil.isPlaying());

        // ablum stays -1 when all six picks are stories, and the album step is then skipped.
        if (ablum >= 0) {
            click(touch, ICONS[ablum]);
            // The album list reads its AblumBean from the zzz extra, the same key StoryPlayingTest
            // uses to open that list. The ids must match.
            assertEquals(((AblumBean) touch.findViewById(ICONS[ablum]).getTag()).getAblumid(),
                    ((AblumBean) openStarted(SystemAblumListActivity.class).getIntent().getParcelableExtra("zzz")).getAblumid());
        }
    }
}
