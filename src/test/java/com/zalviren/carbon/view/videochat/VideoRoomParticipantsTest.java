/*
 * Opens video rooms from an event's components in HomeActivity and checks the participant list
 * against the Firebase Realtime Database node video_room_detail/9901. One test writes and then
 * removes a second participant there directly and waits for the list and its count title to
 * follow; the others open a room from the video rooms component and leave it by back or by the
 * Leave button. After leaving, the node's entry under key 1 must be gone. The tests share
 * openComponent to reach a component, value for a one-shot database read, and names to read the
 * laid-out participant rows.
 */
package com.zalviren.carbon.view.videochat;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * A video room opened from Lumen Labs' linked rooms, signed in as alice; carol joins and
 * leaves through the realtime database stand-in, as her app would.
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
        // Removes the handler the first test installs on this thread so it does not carry into
        // later tests.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Test
    public void theRoomListsWhoIsInItAndLeavingClosesIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openComponent(home, 1, "Exhibitors");
        waitUntil(() -> findText(eventsPage, "Lumen Labs") != null);
        rowOf(findText(eventsPage, "Lumen Labs")).performClick();
        waitUntil(() -> findText(eventsPage, "Optics lab room") != null);
        rowOf(findText(eventsPage, "Optics lab room")).performClick();

        // I am in
        waitUntil(() -> names(home).equals(Arrays.asList("Alice Archer")));
        // Reads the node directly to confirm the join was written there, not only shown.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("video_room_detail").child("9901");
        assertEquals(11L, ((Map<?, ?>) value(room.child("1"))).get("profile_id"));

        // carol joins, then leaves
        Map<String, Object> carol = new LinkedHashMap<>();
        carol.put("id", 7003L);
        carol.put("user_id", 3L);
        carol.put("profile_id", 13L);
        // Writing under a new key acts as another client joining; writing null under it removes
        // that client.
        room.child("3").setValue(carol);
        waitUntil(() -> names(home).equals(Arrays.asList("Alice Archer", "Carol Chen")));
        // The title counts the rows: two after the join.
        assertEquals("Participants (2)", ((TextView) home.findViewById(R.id.frame_video_room_participants).findViewById(R.id.text_title)).getText().toString());
        room.child("3").setValue(null);
        waitUntil(() -> names(home).equals(Arrays.asList("Alice Archer")));

        // I leave; the list's pending update (750 ms) ends with it, and nothing reaches the main thread's handler
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        // Any exception thrown on this thread after leaving is recorded here instead of failing
        // elsewhere, so the assertion below can check it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        home.findViewById(R.id.button_leave).performClick();
        waitUntil(() -> home.findViewById(R.id.button_leave) == null);
        // The 750 ms is measured on the looper clock, so waiting past it means a late update would
        // already have run.
        long closed = SystemClock.uptimeMillis();
        waitUntil(() -> SystemClock.uptimeMillis() > closed + 750);
        assertEquals(null, uncaught.get());
        // Leaving must remove the entry under key 1.
        assertEquals(null, value(room.child("1")));
    }

    /** One system back leaves the room as Leave does. */
    @Test
    public void backLeavesTheRoom() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openComponent(home, 9, "Video rooms");
        waitUntil(() -> findText(eventsPage, "Optics lab room") != null);
        rowOf(findText(eventsPage, "Optics lab room")).performClick();
        waitUntil(() -> names(home).equals(Arrays.asList("Alice Archer")));

        // A single back press, called directly on the activity.
        home.onBackPressed();
        waitUntil(() -> home.findViewById(R.id.button_leave) == null);
        assertEquals(null, value(FirebaseDatabase.getInstance().getReference("video_room_detail").child("9901").child("1")));
    }

    @Test
    public void theVideoRoomsComponentListsTheEventsRoomsAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openComponent(home, 9, "Video rooms");
        // Both rooms must be listed before one is chosen.
        waitUntil(() -> findText(eventsPage, "Optics lab room") != null && findText(eventsPage, "Networking lounge") != null);

        rowOf(findText(eventsPage, "Networking lounge")).performClick();
        // The leave button's parent holds the room name, which must match the tapped row.
        waitUntil(() -> home.findViewById(R.id.button_leave) != null && "Networking lounge".contentEquals(((TextView)
                ((View) home.findViewById(R.id.button_leave).getParent()).findViewById(R.id.text_name)).getText())
                && names(home).equals(Arrays.asList("Alice Archer")));
        home.findViewById(R.id.button_leave).performClick();
        waitUntil(() -> home.findViewById(R.id.button_leave) == null);
    }

    /** Opens Carbon Summit 2027 and taps its component at that position; returns the events tab. */
    private static ViewGroup openComponent(HomeActivity home, int position, String name) throws Exception {
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // the banner carousel shows once the whole event is stored
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null);
        tapComponent(home, name, position);
        return eventsPage;
    }

    /**
     * One-shot read that returns once the listener fires; the value is wrapped in an array so a
     * null value can be told apart from no answer yet, and onCancelled sets nothing.
     */
    private static Object value(DatabaseReference reference) throws Exception {
        AtomicReference<Object[]> read = new AtomicReference<>();
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                read.set(new Object[]{snapshot.getValue()});
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        waitUntil(() -> read.get() != null);
        return read.get()[0];
    }

    /**
     * Visible participant names in row order, or an empty list when the participants frame or its
     * list is absent.
     */
    private static List<String> names(HomeActivity home) {
        View participants = home.findViewById(R.id.frame_video_room_participants);
        RecyclerView list = participants == null ? null : participants.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        if (list == null) return names;
        // Measuring and laying out at a phone-sized bound makes the RecyclerView attach its rows
        // as children before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
