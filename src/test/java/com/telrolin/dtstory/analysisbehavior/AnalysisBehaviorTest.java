package com.telrolin.dtstory.analysisbehavior;

import com.alibaba.fastjson.JSON;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.search.SearchActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.utils.TokenUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What a user does is recorded in the behaviour service's database (plays are sent at
 * once), and the report sends the records to the server, which keeps them; the sent ones are
 * deleted.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class AnalysisBehaviorTest extends AppTest {

    @Test
    public void aSearchAndAPlayAreRecordedAndReported() throws Exception {
        MainTabActivity tabs = home();
        AnalysisBehaviorService service = AnalysisBehaviorServiceHelper.analysisyService;
        assertNotNull("the behaviour service is not bound", service);
        service.deleteAllEventItem();
        List<Object> kept = store().state("accesslogs:" + TokenUtil.getDeviceid(), java.util.ArrayList::new);
        kept.clear();

        click(tabs, R.id.relativeLayout_edit_area);
        tap(openStarted(SearchActivity.class), "睡前故事");
        tap(tabs, "小红帽", 1); // the first is the search bar's key
        openStarted(StoryPlayingActivity.class);
        String recorded = JSON.toJSONString(service.getAllAnalysisEvent());
        assertTrue(recorded, recorded.contains("hot-keyword") && recorded.contains("\"show\""));
        assertTrue("a play is sent at once: " + kept, JSON.toJSONString(kept).contains("\"play\""));

        Device.closeAll(); // leaving the app reports what the database holds
        Device.settle(1000);
        assertEquals(0, service.getEventItemCount());
        assertTrue(JSON.toJSONString(kept).contains("hot-keyword"));
    }

    @Test
    public void aRecordMadeWhileTheReportIsSentStaysForTheNextReport() throws Exception {
        home();
        AnalysisBehaviorService service = AnalysisBehaviorServiceHelper.analysisyService;
        AnalysisBehaviorPointRecoder.album_show("三只小猪");
        Device.closeAll(); // leaving the app reports what the database holds
        AnalysisBehaviorPointRecoder.album_show("小红帽"); // before the server has answered
        Device.settle(1000);
        String left = JSON.toJSONString(service.getAllAnalysisEvent());
        // the records keep their texts encoded
        assertTrue(left, left.contains(new AnalysisEventItem("album", "show", "小红帽", "", "").param));
        assertFalse(left, left.contains(new AnalysisEventItem("album", "show", "三只小猪", "", "").param));
    }
}
