package com.zalviren.carbon.view.home.pages.events;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Home's events tab, from HomeActivity with the real application and uid-alice signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {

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
    public void theEventsTabListsMyEventsAndATapOpensTheLandingWithItsComponents() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        waitUntil(() -> findText(eventsPage, "Agenda") != null && findText(eventsPage, "Wall") != null);
        RecyclerView components = home.findViewById(R.id.recycler_event_landing_components);
        assertEquals(8, components.getAdapter().getItemCount());
    }

}
