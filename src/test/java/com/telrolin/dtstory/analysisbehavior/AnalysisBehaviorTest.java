package com.telrolin.dtstory.analysisbehavior;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Job 39: the tabs bind the behaviour service, which keeps events in the database (their param
 * base64) until they are deleted. (The recorder's entry points and the upload call are no-ops in
 * the app's code, so nothing records or sends events.)
 */
public class AnalysisBehaviorTest extends AppTest {

    @Test
    public void theTabsBindTheServiceThatKeepsEvents() throws Exception {
        open(MainTabActivity.class, null);
        AnalysisBehaviorService service = AnalysisBehaviorServiceHelper.analysisyService;
        assertNotNull("the behaviour service is not bound", service);
        service.deleteAllEventItem();

        service.recordEventItem(new AnalysisEventItem("album", "share-icon", "经典童话", "", ""));
        service.recordEventItem(new AnalysisEventItem("global", "home", "", "", ""));
        assertEquals(2, service.getEventItemCount());
        List<AnalysisEventItem> events = service.getAllAnalysisEvent();
        assertEquals("share-icon", events.get(0).event);
        assertEquals("57uP5YW456ul6K+d", events.get(0).param.trim());

        service.deleteEventItem(events.get(0));
        assertEquals(1, service.getEventItemCount());
        service.deleteAllEventItem();
        assertEquals(0, service.getEventItemCount());
    }
}
