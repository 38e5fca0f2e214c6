/*
 * Checks the review trigger driven by report dialogs. CarbonDialogManager reports each
 * showReportDialog call to the CarbonReviewManager it is given. The third call records a trigger
 * type, an event id of -1 and a positive submit time. clear wipes the recorded trigger.
 */
package com.zalviren.carbon.provider.manager.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.zalviren.carbon.provider.manager.dialog.CarbonDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarbonReviewManagerTest {

    @Test
    public void reportDialogsTriggerTheReviewAtTheThirdOneOnly() {
        CarbonReviewManager reviewManager = new CarbonReviewManager(RuntimeEnvironment.getApplication());
        CarbonDialogManager dialogManager = new CarbonDialogManager(FrameActivityManager.getInstance(), reviewManager);

        dialogManager.showReportDialog("Agenda");
        dialogManager.showReportDialog("Agenda");
        // Two dialogs are not yet enough to set a trigger.
        assertNull(reviewManager.getTriggerType());

        dialogManager.showReportDialog("Agenda");
        assertEquals(CarbonReviewManager.TRIGGER_TYPE_INTERCOM_DIALOG, reviewManager.getTriggerType());
        // showReportDialog takes only a title and no event, and the manager records -1 as the
        // event id.
        assertEquals(-1L, reviewManager.getEventId());
        long submitTime = reviewManager.getSubmitTime();
        assertTrue(submitTime > 0);

        // later dialogs keep the first trigger's time; clearing the session forgets it all
        dialogManager.showReportDialog("Agenda");
        assertEquals(submitTime, reviewManager.getSubmitTime());
        reviewManager.clear();
        assertNull(reviewManager.getTriggerType());
    }
}
