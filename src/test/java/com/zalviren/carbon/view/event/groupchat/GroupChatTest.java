/*
 * Checks that an exhibitor's group chat carries messages both ways and keeps them encrypted in
 * Firestore. After signing in and loading the session, the test opens the event and the Exhibitors
 * component. It then opens one exhibitor's detail and builds GroupChatActivity from the chat
 * button's intent. A typed message must appear in the list, while no stored document's body equals
 * its plain text. A second message, written straight through FirestoreInteractor under the same
 * chat id by another attendee, must then appear in the open list.
 */
package com.zalviren.carbon.view.event.groupchat;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.GroupChatMessage;
import com.zalviren.carbon.model.groupchat.GroupChatMessageStateHolder;
import com.zalviren.carbon.model.groupchat.GroupChatMessageStateListener;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The group chat of an exhibitor, opened from its detail's chat button, signed in as
 * alice (attendee 7001 of event 100); Carol (attendee 7003) writes through the same Firestore
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * The exhibitor item's chat id, used when the reply is written directly to the store.
     */
    private static final String CHAT_ID = "item-10022";

    private BackendServer backend;
    private AppComponent app;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        app = signIn("uid-alice");
        app.sessionManager().loadSession().blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void anItemsGroupChatCarriesMessagesBothWaysEncryptedAtRest() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        tapComponent(home, "Exhibitors", 1);
        waitUntil(() -> findText(eventsPage, "Lumen Labs") != null);
        FirestoreInteractor store = app.firestoreInteractor();

        // Lumen Labs' detail opens its chat
        rowOf(findText(eventsPage, "Lumen Labs")).performClick();
        // The chat button only becomes usable after the detail loads, so the wait checks both that
        // it exists and that it is visible.
        waitUntil(() -> home.findViewById(R.id.text_button_chat) != null
                && home.findViewById(R.id.text_button_chat).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.text_button_chat).performClick();
        // Robolectric does not start the activity itself, so the intent is taken from home's
        // record of started activities and the chat is built by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();

        // the field keeps the text until the chat is ready to send
        EditText input = chat.findViewById(R.id.edit_message);
        input.setText("Hello from booth A1");
        // The send click is retried inside the wait, and an emptied field shows the message left
        // the input.
        waitUntil(() -> {
            chat.findViewById(R.id.button_send).performClick();
            return input.length() == 0;
        });
        waitUntil(() -> rowTexts(chat).contains("Hello from booth A1"));
        // Every stored message in event 100's chat collection must hold a body different from the
        // typed text, showing the body is encrypted before it is written.
        for (DocumentSnapshot stored : store.getGroupChatMessagesCollectionRef(100L).get().getResult().getDocuments()) {
            assertNotEquals("Hello from booth A1", stored.toObject(GroupChatMessage.class).getBody());
        }

        // Carol answers through the same store
        store.createGroupChatMessage(CHAT_ID, "Welcome, Alice", 7003L, 1002L, 100L,
                new GroupChatMessageStateHolder(new GroupChatMessageStateListener() {
                    @Override
                    public void onMessageCreated(GroupChatMessage message) {
                    }

                    @Override
                    public void onMessageError(GroupChatMessage message) {
                    }
                })).subscribe(m -> { }, e -> { });
        // Seeing the reply here means the open chat picked up a message written outside it.
        waitUntil(() -> rowTexts(chat).contains("Welcome, Alice"));
    }

    /**
     * Measures and lays out the RecyclerView at 1080×1920 so it binds rows, then collects each
     * child's text_body. Only rows that fit that layout are returned.
     */
    private static List<String> rowTexts(GroupChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_group_chat);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.text_body)).getText()));
        }
        return texts;
    }
}
