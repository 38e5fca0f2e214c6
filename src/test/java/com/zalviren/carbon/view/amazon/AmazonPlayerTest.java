/*
 * Drives the live player against a local backend server. From home it opens the past event, taps
 * the agenda session's join button and builds the player from the started intent. The chat button
 * leads to GroupChatActivity, where a sent message must show in the list and be stored in event
 * 300's Firestore collection with chat id session-30012. The Q&A page refuses an empty question
 * and lists an asked one. The polling page shows the counts the server returns after a vote. setUp
 * starts the server, signs in and loads the session, and tearDown stops the server.
 */
package com.zalviren.carbon.view.amazon;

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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.GroupChatMessage;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.view.event.groupchat.GroupChatActivity;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The live player's chat, Q&A and polling pages, from "Meetup live stage" of the
 * past meetup, signed in as alice (attendee 7301 of event 300).
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonPlayerTest {

    private BackendServer backend;
    private AppComponent app;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        app = signIn("uid-alice");
        // loadSession is awaited so the signed-in user is in place before any activity starts.
        app.sessionManager().loadSession().blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theLivePlayersChatQaAndPollingPagesTalkToTheSessionsOwn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Past Meetup 2025");
        // The Agenda tab must be shown and session 30012 must be available from SessionHelper
        // before the tap.
        waitUntil(() -> findText(eventsPage, "Agenda") != null && SessionHelper.getSession(30012L) != null);
        findText(eventsPage, "Agenda").performClick();
        waitUntil(() -> findText(eventsPage, "Meetup live stage") != null);
        rowOf(findText(eventsPage, "Meetup live stage")).findViewById(R.id.text_join_live_stream).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Robolectric records started activities without launching them, so the player is built by
        // hand from the intent home recorded.
        AmazonPlayerActivity player = Robolectric.buildActivity(AmazonPlayerActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // The title matching the session's name shows the player has loaded that session.
        waitUntil(() -> "Meetup live stage".contentEquals(((TextView) player.findViewById(R.id.text_title)).getText()));

        FirestoreInteractor store = app.firestoreInteractor();
        player.findViewById(R.id.image_chat).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        EditText message = chat.findViewById(R.id.edit_message);
        message.setText("Great sound");
        // The send click is repeated inside the wait because the field keeps its text until the
        // chat is ready to send. An emptied field shows that a send went through.
        waitUntil(() -> {
            chat.findViewById(R.id.button_send).performClick();
            return message.length() == 0;
        });
        RecyclerView messages = chat.findViewById(R.id.recycler_group_chat);
        // Each check forces a measure and a 1080×1920 layout so the RecyclerView binds its rows
        // before the text is searched.
        waitUntil(() -> {
            messages.measure(0, 0);
            messages.layout(0, 0, 1080, 1920);
            return findText(messages, "Great sound") != null;
        });
        // Polls Firestore until the message is written, then reads the first document of event
        // 300's chat. Its chat id ties the message to the session rather than to the event.
        waitUntil(() -> !store.getGroupChatMessagesCollectionRef(300L).get().getResult().getDocuments().isEmpty());
        DocumentSnapshot sent = store.getGroupChatMessagesCollectionRef(300L).get().getResult().getDocuments().get(0);
        assertEquals("session-30012", sent.toObject(GroupChatMessage.class).getChatId());

        // Q&A: the session's question; an empty one is refused, an asked one joins the list
        player.findViewById(R.id.image_qa).performClick();
        waitUntil(() -> player.findViewById(R.id.linear_questions) != null
                && findText(player.findViewById(R.id.linear_questions), "Will the stage talks be recorded?") != null);
        player.findViewById(R.id.button_ask).performClick();
        assertEquals("Write your question first.", ShadowToast.getTextOfLatestToast());
        ((EditText) player.findViewById(R.id.edit_question)).setText("Is there a break?");
        player.findViewById(R.id.button_ask).performClick();
        waitUntil(() -> findText(player.findViewById(R.id.linear_questions), "Is there a break?") != null);

        // polling: the session's poll; a vote shows the counts the server answers with
        player.findViewById(R.id.image_polling).performClick();
        View root = player.getWindow().getDecorView();
        waitUntil(() -> findText(root, "How is the sound?") != null && findText(root, "Clear (0)") != null);
        // The label changes from Clear (0) to Clear (1) while the other option stays at 0, so the
        // shown counts come from the server's answer to the vote.
        findText(root, "Clear (0)").performClick();
        waitUntil(() -> findText(root, "Clear (1)") != null && findText(root, "Too quiet (0)") != null);
    }
}
