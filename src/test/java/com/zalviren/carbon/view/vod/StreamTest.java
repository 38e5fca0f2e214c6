package com.zalviren.carbon.view.vod;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Opening a session's stream from the agenda, with uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aPastSessionsRecordingOpensTheVodPlayerForItsStream() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Past Meetup 2025");
        // the agenda reads the sessions the landing stores once the whole event is loaded
        waitUntil(() -> findText(eventsPage, "Agenda") != null && SessionHelper.getSession(30011L) != null);
        findText(eventsPage, "Agenda").performClick();
        waitUntil(() -> findText(eventsPage, "Meetup talk") != null);

        View recording = rowOf(findText(eventsPage, "Meetup talk")).findViewById(R.id.text_view_recording);
        assertEquals(View.VISIBLE, recording.getVisibility());
        recording.performClick();

        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
