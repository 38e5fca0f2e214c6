/*
 * Drives the app under Robolectric from the agenda of "Past Meetup 2025" to each kind of stream a
 * session offers: the recording with its captions, caption language and text-to-speech in
 * VodPlayerActivity, a stream the server disables, the live player and a Zoom link. A
 * BackendServer is started and uid-alice signed in before each test, and the server is shut down
 * after it. openAgenda waits for the event page and for stored session 30011 before opening the
 * Agenda tab. openRecording builds on it, clicks the recording, builds the player from the intent
 * the home activity recorded and waits for its caption controls. Robolectric records started
 * activities instead of launching them, so each player is built by the test from that intent.
 */
package com.zalviren.carbon.view.vod;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Opening a session's stream from the agenda, with uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    /**
     * Started in setUp and shut down in tearDown; the disable test also uses it to hide a
     * component and to announce the change.
     */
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
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the event is opened.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Past Meetup 2025");
        // the agenda reads the sessions the landing stores once the whole event is loaded
        waitUntil(() -> findText(eventsPage, "Agenda") != null && SessionHelper.getSession(30011L) != null);
        findText(eventsPage, "Agenda").performClick();
        waitUntil(() -> findText(eventsPage, "Meetup talk") != null);

        // The recording link is looked up only inside the view rowOf gives for the "Meetup talk"
        // title, so a link in another session's row cannot match.
        View recording = rowOf(findText(eventsPage, "Meetup talk")).findViewById(R.id.text_view_recording);
        // performClick runs the listener even on a hidden view, so this assertion is what checks
        // that the link is actually shown for a past session.
        assertEquals(View.VISIBLE, recording.getVisibility());
        recording.performClick();

        // peek leaves the recorded intent queued; getNextStartedActivity on the next line takes it
        // off, so a later test step sees only newer starts.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void aPastSessionsDetailOpensItsRecordingInTheVodPlayer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openAgenda(home);
        rowOf(findText(eventsPage, "Meetup talk")).performClick();
        // One-element array because the lambda can only capture effectively final locals, yet it
        // has to hand the found view back to the test.
        View[] recording = new View[1];
        waitUntil(() -> {
            // Every fragment is scanned on each poll: the detail toolbar fragment is added only
            // after the row click is handled, and its view may not be created yet.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AgendaDetailToolbarFragment && fragment.getView() != null) {
                    recording[0] = fragment.getView().findViewById(R.id.text_view_recording);
                }
            }
            // Existing is not enough: the view can be in the layout before the recording link is
            // made visible.
            return recording[0] != null && recording[0].getVisibility() == View.VISIBLE;
        });

        recording[0].performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCaptionsOfTheCurrentTimeShowFromTheStreamsCues() throws Exception {
        VodPlayerActivity player = openRecording();
        TextView caption = player.findViewById(R.id.text_cc);
        // the first cue (0:00-2:00) is shown; the next one (2:00-4:00) is not yet
        player.findViewById(R.id.image_cc_show).performClick();
        // contentEquals compares with any CharSequence, so a styled (Spanned) caption still
        // matches, which String.equals would not.
        waitUntil(() -> "Welcome to the meetup".contentEquals(caption.getText()));
    }

    @Test
    public void switchingTheCaptionLanguageInThePlayerSettingsChangesTheCaptions() throws Exception {
        VodPlayerActivity player = openRecording();
        player.findViewById(R.id.image_cc_settings).performClick();
        // The search view only appears once the settings opened by the click are shown.
        waitUntil(() -> player.findViewById(R.id.search_view) != null);
        ((SearchView) player.findViewById(R.id.search_view)).setQuery("French", false);
        // setQuery with submit false only filters the language list; the French row is then
        // clicked to pick it.
        ViewGroup languages = player.findViewById(R.id.rv_player_language);
        waitUntil(() -> findText(languages, "French") != null);
        rowOf(findText(languages, "French")).performClick();

        TextView caption = player.findViewById(R.id.text_cc);
        // The French text of the same first cue, so the caption changing proves the language
        // switch.
        waitUntil(() -> "Bienvenue au meetup".contentEquals(caption.getText()));
    }

    @Test
    public void withTextToSpeechOnTheCueTextIsSpoken() throws Exception {
        VodPlayerActivity player = openRecording();
        // The text-to-speech controls are shown only once the player has set up its captions.
        waitUntil(() -> player.findViewById(R.id.relative_cc_tts_root).getVisibility() == View.VISIBLE);
        // Android's speech engine service connects; under Robolectric the test tells the player so
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Until onInit is called with SUCCESS, the player has not been told that the engine is
        // ready to speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        player.findViewById(R.id.image_cc_tts).performClick();
        // The shadow keeps the last text passed to speak, polled until it is the first cue's text.
        waitUntil(() -> "Welcome to the meetup".equals(shadowOf(tts).getLastSpokenText()));
    }

    @Test
    public void aStreamTheBackendDisablesClosesThePlayerWithItsMessage() throws Exception {
        // the app's start (the splash's event interactor) takes the realtime updates in
        Robolectric.buildActivity(SplashScreenActivity.class).create();
        VodPlayerActivity player = openRecording();
        // the organiser hides the agenda; once the app has it again, the server tells its screens
        backend.hideComponent("3001");
        // The notification is sent only after component 3001 is stored as hidden, so the player
        // finds the hidden state when it is told.
        waitUntil(() -> ComponentHelper.getComponent(3001L) != null && ComponentHelper.getComponent(3001L).isHidden());
        backend.notifyComponent("3001");
        // isFinishing turns true once the player calls finish(), which is how closing is detected.
        waitUntil(player::isFinishing);
        assertEquals("This stream is no longer available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLiveSessionOpensTheLivePlayerWhichPingsAsWatcherAndShowsTheViewerCount() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openAgenda(home);
        rowOf(findText(eventsPage, "Meetup live stage")).findViewById(R.id.text_join_live_stream).performClick();

        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AmazonPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the live player gets the session's extras as the app
        // sent them.
        AmazonPlayerActivity player = Robolectric.buildActivity(AmazonPlayerActivity.class, intent).setup().get();
        // the count the backend answers the watcher ping with: this viewer
        TextView viewers = player.findViewById(R.id.text_viewer_count);
        waitUntil(() -> viewers.getVisibility() == View.VISIBLE && "1".contentEquals(viewers.getText()));
    }

    @Test
    public void aZoomStreamSendsItsViewIntent() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ResolveInfo zoom = new ResolveInfo();
        zoom.activityInfo = new ActivityInfo();
        zoom.activityInfo.applicationInfo = new ApplicationInfo();
        // Both the activity's and its application's package names are set, as the resolver may
        // read either.
        zoom.activityInfo.packageName = zoom.activityInfo.applicationInfo.packageName = "us.zoom.videomeetings";
        zoom.activityInfo.name = "us.zoom.videomeetings.Join";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zoomus://")), zoom);
        ViewGroup eventsPage = openAgenda(home);
        // The row's parent is the agenda's RecyclerView, used to reach the last item.
        RecyclerView agenda = (RecyclerView) rowOf(findText(eventsPage, "Meetup talk")).getParent();
        // A RecyclerView binds only the rows in view, so the Zoom session's row may not exist
        // until the list is scrolled to its end.
        agenda.scrollToPosition(agenda.getAdapter().getItemCount() - 1);
        waitUntil(() -> findText(eventsPage, "Meetup Zoom call") != null);
        rowOf(findText(eventsPage, "Meetup Zoom call")).findViewById(R.id.text_join_live_stream).performClick();

        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("zoomus://zoom.us/join?confno=3000", view.getDataString());
    }

    /**
     * The agenda of the past meetup, once its sessions are stored.
     */
    private static ViewGroup openAgenda(HomeActivity home) throws InterruptedException {
        ViewGroup eventsPage = openEvent(home, "Past Meetup 2025");
        // Session 30011 must be stored before the tab is clicked, or the agenda would open without
        // it.
        waitUntil(() -> findText(eventsPage, "Agenda") != null && SessionHelper.getSession(30011L) != null);
        findText(eventsPage, "Agenda").performClick();
        waitUntil(() -> findText(eventsPage, "Meetup talk") != null);
        return eventsPage;
    }

    /**
     * The VOD player opened by the recording of "Meetup talk", once it is ready to play.
     */
    private static VodPlayerActivity openRecording() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openAgenda(home);
        rowOf(findText(eventsPage, "Meetup talk")).findViewById(R.id.text_view_recording).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Built from the recorded intent, whose extras tell the player which stream to play.
        VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // the stream's caption button comes once the player is ready
        waitUntil(() -> player.findViewById(R.id.linear_cc_cta_nest).getVisibility() == View.VISIBLE);
        return player;
    }
}
