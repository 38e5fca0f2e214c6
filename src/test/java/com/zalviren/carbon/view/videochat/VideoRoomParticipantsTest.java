package com.zalviren.carbon.view.videochat;

import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.google.gson.Gson;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.VideoRoomParticipant;
import com.zalviren.carbon.model.event.UpdateVideoRoomParticipantListEvent;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListFragment;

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
 * A video room's participant list (J47) in home, signed in as alice; the room (not in this code)
 * tells the list who is in it through UpdateVideoRoomParticipantListEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomParticipantsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice").sessionManager().loadSession().blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theListShowsWhoJoinedMeFirstAndFollowsWhoLeaves() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoRoomParticipantListFragment participants = new VideoRoomParticipantListFragment.Builder()
                .eventId(100L)
                .timezone("UTC")
                .build();
        home.getSupportFragmentManager().beginTransaction().add(R.id.frame_home_events, participants).commitNow();
        View page = participants.requireView();

        // Carol (user 3) and I joined
        post(participant(7003, 3, 13), participant(7001, 1, 11));
        waitUntil(() -> names(page).equals(Arrays.asList("Alice Archer", "Carol Chen")));
        assertEquals("Participants (2)", ((TextView) page.findViewById(R.id.text_title)).getText().toString());

        // Carol left
        post(participant(7001, 1, 11));
        waitUntil(() -> names(page).equals(Arrays.asList("Alice Archer")));
        assertEquals("Participants (1)", ((TextView) page.findViewById(R.id.text_title)).getText().toString());

        // I left
        post();
        waitUntil(() -> names(page).isEmpty());
    }

    private static void post(AttendeeItem... items) {
        BasePresenterImpl.getEventBusManager().post(new UpdateVideoRoomParticipantListEvent(new ArrayList<>(Arrays.asList(items))));
    }

    private static VideoRoomParticipant participant(long attendeeId, long userId, long profileId) {
        return new Gson().fromJson("{\"id\":" + attendeeId + ",\"user_id\":" + userId + ",\"profile_id\":" + profileId + "}",
                VideoRoomParticipant.class);
    }

    private static List<String> names(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
