/*
 * Checks the landing of Carbon Summit 2027 in HomeActivity: the banner carousel and its links, the
 * carousel's automatic advance and wrap, the Announcements component with its chevrons and session
 * links, and the What's Up cards. setUp signs in and opens the event. Each test then waits on the
 * view tree for data from the backend, taps a row or banner, and checks the started view intent or
 * the session detail fragment that sessionDetail finds.
 */
package com.zalviren.carbon.view.home.pages.events.landing;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.banner.adapter.BannerAdapter;
import com.zalviren.carbon.view.home.pages.events.whatsup.adapter.WhatsUpAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The event landing of "Carbon Summit 2027" (home layout "banners"), from HomeActivity with
 * uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * Started per test and shut down in tearDown, so each test sees the same event data.
     */
    private BackendServer backend;
    private HomeActivity home;
    private ViewGroup eventsPage;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opened once here; each test still waits for its own content, which arrives after the
        // event page is shown.
        eventsPage = openEvent(home, "Carbon Summit 2027");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theBannerCarouselShowsTheEventsBannersAndATapOpensItsLink() throws Exception {
        // Agenda shows up first, while the banner carousel only appears once the whole event is
        // stored, so both are awaited.
        waitUntil(() -> findText(eventsPage, "Agenda") != null);
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);

        RecyclerView banners = home.findViewById(R.id.recycler_banner_list);
        // Scrolling to position 1 brings the second banner, Our website, into view.
        banners.scrollToPosition(1);
        waitUntil(() -> findText(banners, "Our website") != null);
        findText(banners, "Our website").performClick();

        // peek leaves the intent queued, so the get on the next line returns that same intent.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com", opened.getDataString());
    }

    @Test
    public void theBannerCarouselAdvancesThroughBothBannersInOrderAndWrapsAround() throws Exception {
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        RecyclerView banners = home.findViewById(R.id.recycler_banner_list);
        List<String> shown = new ArrayList<>();
        // The first entry is the banner the carousel starts on; four changes are recorded after
        // it.
        shown.add(shownBanner(banners));
        for (int i = 0; i < 4; i++) {
            String before = shown.get(shown.size() - 1);
            // before is fixed per iteration so the lambda sees a final value; requiring a
            // non-null, different name skips the null readings while the carousel moves.
            waitUntil(() -> shownBanner(banners) != null && !before.equals(shownBanner(banners)));
            shown.add(shownBanner(banners));
        }
        // Five entries alternating between the two banners show that after the second banner the
        // carousel returns to the first instead of stopping.
        assertEquals(Arrays.asList("Visit Helix", "Our website", "Visit Helix", "Our website", "Visit Helix"), shown);

        // it rests on the wrap page now: a tap there opens the banner's item link too
        LinearLayoutManager pages = (LinearLayoutManager) banners.getLayoutManager();
        // The page now fully in view is tapped; it shows Visit Helix, whose link is the Helix
        // Robotics website.
        pages.findViewByPosition(pages.findFirstCompletelyVisibleItemPosition()).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("https://example.com/helix", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * The banner the carousel rests on, or null while it moves.
     */
    private static String shownBanner(RecyclerView banners) {
        // findFirstCompletelyVisibleItemPosition gives -1 when no page is fully visible, for
        // example mid-scroll.
        int position = ((LinearLayoutManager) banners.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // A name is returned only when scrolling is idle and a page is fully in view, so a partly
        // shown page never counts as the resting banner.
        return banners.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && position >= 0
                ? ((BannerAdapter) banners.getAdapter()).getItemAtPosition(position).getName() : null;
    }

    @Test
    public void theAnnouncementsComponentListsTheAnnouncementsAndATapOpensTheLinkedSession() throws Exception {
        // the banner carousel appears once the whole event is stored
        waitUntil(() -> findText(eventsPage, "Agenda") != null);
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        // "Announcements" is the sixth of the event's components
        tapComponent(home, "Announcements", 5);
        // The announcements recycler only exists after the component has been opened.
        waitUntil(() -> home.findViewById(R.id.recycler_announcements) != null);
        RecyclerView announcements = home.findViewById(R.id.recycler_announcements);
        waitUntil(() -> findText(announcements, "Doors open at 8:30") != null
                && findText(announcements, "Keynote moved to Main hall") != null);
        // only an announcement with a target is a link (chevron)
        assertEquals(View.GONE, rowOf(findText(announcements, "Doors open at 8:30")).findViewById(R.id.image_chevron_end).getVisibility());
        assertEquals(View.VISIBLE, rowOf(findText(announcements, "Keynote moved to Main hall")).findViewById(R.id.image_chevron_end).getVisibility());

        // The announcement's target is the Opening keynote session, whose detail shows that name.
        rowOf(findText(announcements, "Keynote moved to Main hall")).performClick();
        waitUntil(() -> sessionDetail() != null && sessionDetail().getView() != null);
        assertEquals("Opening keynote",
                ((TextView) sessionDetail().getView().findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void theWhatsUpCardsShowTheNewestAnnouncementAndATapOpensItsSession() throws Exception {
        waitUntil(() -> findText(eventsPage, "Agenda") != null);
        // The What's Up recycler is awaited separately, as it can appear after the Agenda
        // component.
        waitUntil(() -> home.findViewById(R.id.recyclerView) != null);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        waitUntil(() -> findText(cards, "Keynote moved to Main hall") != null);

        // The card for the newest announcement opens the same session as that announcement's
        // target.
        rowOf(findText(cards, "Keynote moved to Main hall")).performClick();
        waitUntil(() -> sessionDetail() != null && sessionDetail().getView() != null);
        assertEquals("Opening keynote",
                ((TextView) sessionDetail().getView().findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void whatsUpSuggestsAnAttendeeWhoIsNotYetMyConnection() throws Exception {
        // the banner carousel and the cards appear once the whole event (its attendees too) is stored
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null && home.findViewById(R.id.recyclerView) != null);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // alice is connected to Carol and asked by Dave and of Erin; Henry is inactive
        List<String> strangers = Arrays.asList("Frank Fischer", "Grace Garcia", "Bob Baker");
        // Passes once any Attendee card belongs to one of the three people named above; the
        // connected, asking, asked and inactive attendees are left out of that list.
        waitUntil(() -> ((WhatsUpAdapter) cards.getAdapter()).getItemList().stream()
                .anyMatch(card -> card instanceof Attendee && strangers.contains(((Attendee) card).getProfile().getFullName())));
    }

    /**
     * Searches only the activity's top-level fragments and returns the first
     * AgendaDetailToolbarFragment, or null when none is attached.
     */
    private Fragment sessionDetail() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgendaDetailToolbarFragment) {
                return fragment;
            }
        }
        return null;
    }
}
