/*
 * Opens the picture browser with two small-picture URLs and two original-picture URLs, starting at
 * position 1. It waits for the original's size label, taps the label so it hides, then saves the
 * shown picture and checks that it lands in a dtstory folder under the public Pictures directory.
 * A second test opens a story's comment list and taps the first commenter's head icon. It checks
 * that the picture viewer starts with that head picture's URL and stays open. All picture
 * addresses come from Device.backend.fileUrl, so they point at the test backend's files.
 */
package com.telrolin.dtstory.pages.photo;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.pages.simple.StoryCommentListActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An article's pictures browsed, the original's size shown, one saved to the gallery; a
 * commenter's head picture looked at.
 */
public class PhotoTest extends AppTest {

    @Test
    public void browsesThePicturesAndSavesOne() throws Exception {
        // key_list holds the small pictures and key_big_list the originals at the same indexes.
        // key_position 1 starts the browser on the second pair (cover2 with banner3), not the
        // first.
        Intent extras = new Intent()
                .putStringArrayListExtra("key_list", new ArrayList<>(Arrays.asList(Device.backend.fileUrl("cover1.png"), Device.backend.fileUrl("cover2.png"))))
                .putStringArrayListExtra("key_big_list", new ArrayList<>(Arrays.asList(Device.backend.fileUrl("banner1.png"), Device.backend.fileUrl("banner3.png"))))
                .putExtra("key_position", 1);
        DocPhotoBrowserActivity browser = open(DocPhotoBrowserActivity.class, extras);
        // Polls at most 50 rounds, each sleeping 100 ms of real time and settling 100 ms, so the
        // label has about five seconds to show its text. The assert after the loop reports every
        // text on screen if the label never showed.
        for (int i = 0; i < 50 && !shows(browser, "查看原图 (279B)"); i++) {
            Thread.sleep(100);
            Device.settle(100);
        }
        assertTrue(Device.texts(browser), shows(browser, "查看原图 (279B)"));
        click(browser, R.id.doc_photo_source_size_tv);
        assertFalse(browser.findViewById(R.id.doc_photo_source_size_tv).isShown());

        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dtstory");
        click(browser, R.id.doc_photo_download_iv);
        // File.list() returns null while the dtstory folder does not exist, so the loop ends as
        // soon as the download creates it. The assertion then requires exactly one file there,
        // which also fails if an earlier run left files behind.
        for (int i = 0; i < 50 && gallery.list() == null; i++) {
            Thread.sleep(100);
            Device.settle(100);
        }
        assertEquals(1, gallery.list().length);
    }

    @Test
    public void looksAtACommentersPicture() throws Exception {
        StoryBean story = new StoryBean();
        story.setStoryid(102);
        story.setStoryname("三只小猪");
        StoryCommentListActivity comments = open(StoryCommentListActivity.class, new Intent().putExtra("story_data", (Parcelable) story));
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        // row 0 is the story, row 1 the first comment
        assertTrue(list.getChildAt(1).findViewById(R.id.seed_icon).performClick());
        LookPictureActivity picture = openStarted(LookPictureActivity.class);
        assertEquals(Device.backend.fileUrl("head.png"), picture.getIntent().getStringExtra("url"));
        assertFalse(picture.isFinishing());
    }
}
