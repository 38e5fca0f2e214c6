/*
 * Checks where push notifications and cold launches land once a user has opened an event, by
 * driving HomeActivity under Robolectric. setUp starts the backend, signs in, builds a first
 * HomeActivity, opens the event and blocks until its content has loaded, so every test starts from
 * the same opened event. Pushes to the live activity go out as package-scoped broadcasts through
 * push. Restart tests destroy that first activity and launch a new one, either directly with
 * extras or through the splash screen via homeFromTheSplash. The shown helper finds a fragment of
 * the wanted class that has a view, and text reads a TextView from it.
 */
package com.zalviren.carbon.view.home;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.homeFromTheSplash;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.provider.service.remote.fcm.FCMBroadcastReceiver;
import com.zalviren.carbon.view.home.pages.events.agenda.AgendaListFragment;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailToolbarFragment;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Pushes and restarts of a user inside "Carbon Summit 2027" (opened once from the events tab):
 * where each one ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutesTest {

    /**
     * Started before each test and shut down after it, so each test talks to its own server.
     */
    private BackendServer backend;
    /**
     * Controller of the activity built in setUp; restart tests drive it through pause, stop and
     * destroy before building the activity they check.
     */
    private ActivityController<HomeActivity> first;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        // Signs in before any activity exists, so HomeActivity is created with this user already
        // signed in.
        signIn("uid-alice");
        // Robolectric's setup() runs create, start and resume, so the activity's views exist
        // before openEvent searches them.
        first = Robolectric.buildActivity(HomeActivity.class).setup();
        openEvent(first.get(), "Carbon Summit 2027");
        // What's up's cards show once the whole event (its attendees too) is stored
        waitUntil(() -> findText(first.get().findViewById(R.id.frame_home_events), "Visit Helix") != null
                && first.get().findViewById(R.id.recyclerView) != null);
    }

    @After
    public void tearDown() throws Exception {
        // Shuts down the server started in setUp, so the next test's startForApp starts another.
        backend.shutdown();
    }

    /**
     * Sends three pushes in a row to the same live activity; each waits for its target fragment
     * before the next is sent, so a later push is routed from the screen the earlier one left.
     */
    @Test
    public void announcementAndWallPushesOpenTheAnnouncementsTheTargetAndThePost() throws Exception {
        HomeActivity home = first.get();

        // The test expects these extras, type 4 on component 1006 with root 6001, to bring up the
        // announcements page; only that its view exists is checked.
        push(home, new Intent().putExtra("type", "4").putExtra("component_id", "1006").putExtra("root_id", "6001"));
        waitUntil(() -> shown(home, AnnouncementsToolbarFragment.class) != null);

        // The same component with type 3 and root 6002 is expected to open a session detail whose
        // name field reads Opening keynote.
        push(home, new Intent().putExtra("type", "3").putExtra("component_id", "1006").putExtra("root_id", "6002"));
        waitUntil(() -> shown(home, AgendaDetailToolbarFragment.class) != null);
        assertEquals("Opening keynote", text(shown(home, AgendaDetailToolbarFragment.class), R.id.text_name));

        // Type 5 on component 1004 with root 8002 is expected to open a wall post; its text can
        // arrive after the fragment appears, so the text is awaited on its own.
        push(home, new Intent().putExtra("type", "5").putExtra("component_id", "1004").putExtra("root_id", "8002"));
        waitUntil(() -> shown(home, WallPostDetailToolbarFragment.class) != null);
        waitUntil(() -> findText(shown(home, WallPostDetailToolbarFragment.class).getView(), "Who is joining the dinner tonight?") != null);
    }

    @Test
    public void aRestartReopensTheLandingAndASessionsRemovedPushOpensItsComponent() throws Exception {
        first.pause().stop().destroy();
        // The launch intent carries the push extras itself, with session_ids as a one-element
        // array in a string; the test expects both the event landing and the agenda list of
        // component 1001.
        Intent launch = new Intent(CarbonApp.getInstance(), HomeActivity.class)
                .putExtra("type", "8").putExtra("component_id", "1001").putExtra("session_ids", "[10015]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        waitUntil(() -> shown(home, EventLandingFragment.class) != null);
        waitUntil(() -> shown(home, AgendaListFragment.class) != null);
        // isShown is true only when the view and every ancestor are visible, so this proves the
        // tabs are not hidden by the routed page.
        assertTrue(home.findViewById(R.id.bottom_navigation_home).isShown());
    }

    @Test
    public void aReminderTappedFromAClosedAppOpensItsSession() throws Exception {
        first.pause().stop().destroy();
        // The splash intent carries the reminder's session id as a long plus its name, and
        // homeFromTheSplash yields the HomeActivity the launch ends in.
        HomeActivity home = homeFromTheSplash(new Intent(CarbonApp.getInstance(), SplashScreenActivity.class)
                .putExtra("reminder_session_id", 10011L).putExtra("reminder_session_name", "Opening keynote"));
        waitUntil(() -> shown(home, AgendaDetailToolbarFragment.class) != null);
        assertEquals("Opening keynote", text(shown(home, AgendaDetailToolbarFragment.class), R.id.text_name));
        // home's content and tabs show under the session, as after a launch with nothing to route
        assertTrue(home.findViewById(R.id.bottom_navigation_home).isShown());
    }

    @Test
    public void aWallPushTappedFromAClosedAppOpensThePost() throws Exception {
        first.pause().stop().destroy();
        // Same wall extras as the first test, but given to a splash launch; the two checks share
        // one condition because the && skips getView while shown is still null.
        HomeActivity home = homeFromTheSplash(new Intent(CarbonApp.getInstance(), SplashScreenActivity.class)
                .putExtra("type", "5").putExtra("component_id", "1004").putExtra("root_id", "8002"));
        waitUntil(() -> shown(home, WallPostDetailToolbarFragment.class) != null
                && findText(shown(home, WallPostDetailToolbarFragment.class).getView(), "Who is joining the dinner tonight?") != null);
        assertTrue(home.findViewById(R.id.bottom_navigation_home).isShown());
    }

    /**
     * Sets the receiver's action and this app's package on the caller's Intent, which the setters
     * change in place and return, so the broadcast reaches only receivers in this package that
     * match FCMBroadcastReceiver.FILTER_NAME.
     */
    private static void push(HomeActivity home, Intent extras) {
        home.sendBroadcast(extras.setAction(FCMBroadcastReceiver.FILTER_NAME).setPackage(home.getPackageName()));
    }

    /**
     * Returns the first fragment of the given class, subclasses included through isInstance, whose
     * view has been created, or null, which the waitUntil conditions poll for. Only fragments
     * added directly to the activity's support manager are searched, not child fragments.
     */
    private static Fragment shown(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Expects the fragment to have a view and the id to name a TextView in it; otherwise it throws
     * a NullPointerException or ClassCastException.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
