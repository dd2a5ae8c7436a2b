/*
 * Opens the special-topic page from the home tab and checks its description, its albums and that
 * the ranking lists the more-played story first, then opens an album. The tall w360dp-h1600dp
 * screen lays out more of the page at once, so the ranking and albums are present without
 * scrolling.
 */
package com.telrolin.dtstory.pages.special;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertTrue;

/** A special topic from the home feed's nav: its description, albums and ranking. */
@Config(qualifiers = "w360dp-h1600dp")
public class SpecialTest extends AppTest {

    @Test
    public void theTopicShowsItsAlbumsAndRankingAndOpensAnAlbum() throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "专题");
        SpecialActivity special = openStarted(SpecialActivity.class);
        String shown = Device.texts(special);
        assertTrue(shown, shows(special, "精选经典童话，陪孩子快乐成长"));
        assertTrue(shows(special, "经典童话") && shows(special, "睡前故事"));
        // the ranking: most played first
        assertTrue(shown, shown.lastIndexOf("小红帽") < shown.lastIndexOf("龟兔赛跑"));

        tap(special, "睡前故事");
        SystemAblumListActivity album = openStarted(SystemAblumListActivity.class);
        assertTrue(Device.texts(album), shows(album, "月亮船"));
    }
}
