/*
 * Exercises the chat tab end to end under Robolectric. Conversations and messages are written as
 * either user through the app's FirestoreInteractor, and the results are read back out of
 * HomeActivity's RecyclerViews. setUp signs in, loads the stored session, deletes every
 * conversation left in the store and waits for the chat clock to tick. Helpers make the
 * asynchronous store calls blocking by subscribing and polling with waitUntil. rowText, rowsOf and
 * messageTexts force a measure and layout so rows exist before they are read, and tests that need
 * one write to be newer than another wait on ChatHelper.getNowForChat in between.
 */
package com.zalviren.carbon.view.home.pages.chatkit;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.rowOf;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.model.chatkit.MessageStateHolder;
import com.zalviren.carbon.model.event.OpenConversationForParticipantIdEvent;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.manager.firebase.storage.FirebaseStorageInteractorImpl;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationListToolbarFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import io.reactivex.rxjava3.core.Single;

/**
 * The chat tab, from HomeActivity signed in as alice (user 1), with her connection Carol
 * (user 3) writing through the same Firestore stand-in and the app's own chat store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer backend;
    /**
     * The component returned by signIn: setUp uses its session manager, and the tests use its
     * FirestoreInteractor.
     */
    private AppComponent app;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        app = signIn("uid-alice");
        // the session as the app keeps it between runs (SessionManager.getCurrentUser reads it)
        app.sessionManager().loadSession().blockingAwait();
        // the Firestore stand-in lives as long as the test JVM: each test starts without conversations
        FirestoreInteractor store = app.firestoreInteractor();
        // getResult is read straight after get(), which works only if the task has already
        // completed; each listed conversation is then deleted by its document id.
        for (DocumentSnapshot conversation : store.getConversationsCollectionRef().get().getResult().getDocuments()) {
            store.getConversationDocumentRef(conversation.getId()).delete();
        }
        // conversation ids are the writer and the second: none of this test's meets the last test's
        nextSecond();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void twoUsersTalkEncryptedAtRestAndTheTabListsNewestFirstLiveAndDeletes() throws Exception {
        // setup brings the activity to resumed, and idling the main looper runs its queued posts
        // before the chat tab is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_chat).performClick();
        View page = home.findViewById(R.id.frame_home_chat);
        ConversationListToolbarFragment chat = (ConversationListToolbarFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.frame_home_chat);
        // open Carol's conversation as her profile does
        BasePresenterImpl.getEventBusManager().post(new OpenConversationForParticipantIdEvent("3", "SHOW"));
        // The opened conversation's model supplies the id and member ids that send needs below.
        waitUntil(() -> chat.getOpenedConversation() != null);
        Conversation withCarol = chat.getOpenedConversation().getConversation();

        FirestoreInteractor store = app.firestoreInteractor();
        // Alice, user 1, writes straight through the store rather than the UI, so the row has to
        // pick the message up from the store's live updates.
        Message sent = send(store, withCarol, 1L, "Hello Carol");
        waitUntil(() -> "Hello Carol".equals(rowText(page, 0, R.id.text_last_message)));
        assertEquals("Carol Chen", rowText(page, 0, R.id.text_name));
        // The stored document's text must differ from the plain text the row shows, so the message
        // is kept encrypted while it is displayed decrypted.
        Task<DocumentSnapshot> stored = store.getMessageDocumentRef(withCarol.getId(), sent.getId()).get();
        assertNotEquals("Hello Carol", stored.getResult().toObject(Message.class).getText());

        // Carol answers a second later, so hers is the newer: the row follows live, and opening the
        // conversation shows both, decrypted
        waitUntil(() -> ChatHelper.getNowForChat() > sent.getCreatedAtLong());
        // Carol, user 3, answers in the same conversation after the wait above, so her message is
        // the latest and row 0 switches to her text.
        Message answer = send(store, withCarol, 3L, "Hi Alice");
        waitUntil(() -> "Hi Alice".equals(rowText(page, 0, R.id.text_last_message)));
        // Opening the first row loads the conversation; the texts are compared as a set, so the
        // order in which messages load does not matter.
        list(page).getChildAt(0).performClick();
        waitUntil(() -> chat.getOpenedConversation().getMessageList().size() == 2);
        Set<String> texts = new HashSet<>();
        for (Message message : chat.getOpenedConversation().getMessageList()) texts.add(message.getText());
        assertEquals(new HashSet<>(Arrays.asList("Hi Alice", "Hello Carol")), texts);

        // a newer conversation (with Bob) comes first
        waitUntil(() -> ChatHelper.getNowForChat() > answer.getCreatedAtLong());
        // Opening user 2's conversation adds a second row, and because it is newer than Carol's
        // answer it must take position 0.
        BasePresenterImpl.getEventBusManager().post(new OpenConversationForParticipantIdEvent("2", "SHOW"));
        waitUntil(() -> list(page).getAdapter().getItemCount() == 2 && "Bob Baker".equals(rowText(page, 0, R.id.text_name)));

        // a long press deletes Carol's
        list(page).getChildAt(1).performLongClick();
        waitUntil(() -> list(page).getAdapter().getItemCount() == 1);
        assertEquals("Bob Baker", rowText(page, 0, R.id.text_name));
    }

    /** Deleting only hides a conversation from me until it is written to again. */
    @Test
    public void aConversationIDeletedComesBackWhenTheOtherWritesAgain() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_chat).performClick();
        View page = home.findViewById(R.id.frame_home_chat);
        ConversationListToolbarFragment chat = (ConversationListToolbarFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.frame_home_chat);
        BasePresenterImpl.getEventBusManager().post(new OpenConversationForParticipantIdEvent("3", "SHOW"));
        waitUntil(() -> chat.getOpenedConversation() != null && list(page).getAdapter().getItemCount() == 1);
        Conversation withCarol = chat.getOpenedConversation().getConversation();

        // Called only for its measure and layout, so the row's view is attached before getChildAt
        // picks it.
        rowText(page, 0, R.id.text_name);
        list(page).getChildAt(0).performLongClick();
        waitUntil(() -> list(page).getAdapter().getItemCount() == 0);

        // Waits past the second of the delete, so Carol's next message is later than the deletion
        // and must bring the row back.
        long deletedAt = ChatHelper.getNowForChat();
        waitUntil(() -> ChatHelper.getNowForChat() > deletedAt);
        send(app.firestoreInteractor(), withCarol, 3L, "Still there?");
        waitUntil(() -> "Still there?".equals(rowText(page, 0, R.id.text_last_message)));
    }

    /** A row opens its conversation, where messages are sent, come live (each showing whose it is) and are deleted. */
    @Test
    public void tappingARowOpensTheConversationToTalkLive() throws Exception {
        FirestoreInteractor store = app.firestoreInteractor();
        // The conversation and Carol's first message exist before the activity is built, so the
        // list must load them on opening rather than from a live update.
        Conversation withCarol = converse(store, 3L);
        send(store, withCarol, 3L, "Hi Alice");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_chat).performClick();
        View page = home.findViewById(R.id.frame_home_chat);
        waitUntil(() -> "Hi Alice".equals(rowText(page, 0, R.id.text_last_message)));
        list(page).getChildAt(0).performClick();
        waitUntil(() -> messageTexts(home).equals(Arrays.asList("Hi Alice")));

        // typing tells carol; an empty text is not sent, a text shows and is stored encrypted
        EditText edit = home.findViewById(R.id.edit_message);
        // Whitespace still counts as typing: alice's id 1 must appear in the stored typing_ids
        // even though nothing sendable was typed.
        edit.setText("   ");
        waitUntil(() -> typingIds(store, withCarol).contains(1L));
        home.findViewById(R.id.button_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The blank text must add no message document, so the count stays at Carol's one.
        assertEquals(1, messageDocuments(store, withCarol).size());
        // A new second makes alice's message sort after Carol's.
        nextSecond();
        edit.setText("Hello Carol");
        home.findViewById(R.id.button_send).performClick();
        waitUntil(() -> messageTexts(home).equals(Arrays.asList("Hi Alice", "Hello Carol")));
        waitUntil(() -> messageDocuments(store, withCarol).size() == 2);
        // Every stored document, Carol's included, must differ from Hello Carol, which catches a
        // plain-text copy of alice's message.
        for (DocumentSnapshot document : messageDocuments(store, withCarol)) {
            assertNotEquals("Hello Carol", document.toObject(Message.class).getText());
        }

        // carol types, then writes
        store.updateDocumentFieldsSync(store.getConversationDocumentRef(withCarol.getId()),
                Collections.singletonMap("typing_ids", FieldValue.arrayUnion(3L)));
        // Adding id 3 to typing_ids through the store marks Carol as typing, and the typing line
        // must then name her.
        waitUntil(() -> "Carol Chen is typing…".contentEquals(((TextView) home.findViewById(R.id.text_typing)).getText()));
        nextSecond();
        send(store, withCarol, 3L, "Are you there?");
        // The rows now read Carol, alice's own shown as Me, then Carol.
        waitUntil(() -> messageTexts(home).contains("Are you there?"));
        // each message shows whose it is
        assertEquals(Arrays.asList("Carol Chen", "Me", "Carol Chen"), senders(home));

        // a picture from the gallery
        nextSecond();
        // An empty temporary file is enough, because the gallery result is only the file's URI and
        // the check is that the fourth row shows its image view.
        File picture = File.createTempFile("picture", ".png");
        home.findViewById(R.id.button_image).performClick();
        // Robolectric records the gallery activity started for a result, and feeding back
        // RESULT_OK with the file's URI acts as the user's pick.
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> messages(home).getAdapter().getItemCount() == 4
                && rowsOf(messages(home)).get(3).findViewById(R.id.image_message).getVisibility() == View.VISIBLE);

        // a long press deletes my message
        rowsOf(messages(home)).get(1).performLongClick();
        // Row 1 held Hello Carol, between Carol's two messages, and the long press on it must
        // remove that text.
        waitUntil(() -> !messageTexts(home).contains("Hello Carol"));

        // two messages sent within one second are both kept
        edit.setText("One");
        // The two sends are not separated by a wait, so they fall in the same second of the chat
        // clock, and both texts must still appear.
        home.findViewById(R.id.button_send).performClick();
        edit.setText("Two");
        home.findViewById(R.id.button_send).performClick();
        waitUntil(() -> messageTexts(home).containsAll(Arrays.asList("One", "Two")));
    }

    @Test
    public void aChatPushOpensItsConversation() throws Exception {
        Conversation withCarol = converse(app.firestoreInteractor(), 3L);
        send(app.firestoreInteractor(), withCarol, 3L, "Hi Alice");
        // The push intent carries only the conversation id and a body, and building HomeActivity
        // with it must open that conversation with Carol's message.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("conversation_id", withCarol.getId()).putExtra("body", "Hi Alice");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        waitUntil(() -> messageTexts(home).equals(Arrays.asList("Hi Alice")));
    }

    /** The delete is read back from action_map, so a restart does not list it again. */
    @Test
    public void aConversationIDeletedStaysDeletedAfterARestart() throws Exception {
        FirestoreInteractor store = app.firestoreInteractor();
        Conversation withErin = converse(store, 5L);
        send(store, withErin, 5L, "Hello from Erin");
        waitUntil(() -> ChatHelper.getNowForChat() > withErin.getUpdatedAt());
        // Carol's conversation is created after the clock passes Erin's updatedAt, so Carol's is
        // the newer.
        Conversation withCarol = converse(store, 3L);
        send(store, withCarol, 3L, "Hi Alice");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_chat).performClick();
        View page = home.findViewById(R.id.frame_home_chat);
        // Both rows must be present before Erin's is picked, and it is located by her name rather
        // than by position.
        waitUntil(() -> rowText(page, 1, R.id.text_name) != null && findText(page, "Erin Evans") != null);
        rowOf(findText(page, "Erin Evans")).performLongClick();
        waitUntil(() -> list(page).getAdapter().getItemCount() == 1);

        // A second activity loads the list from scratch, and exactly one row, Carol's, may come
        // back.
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        restarted.findViewById(R.id.navigation_chat).performClick();
        View restartedPage = restarted.findViewById(R.id.frame_home_chat);
        waitUntil(() -> "Carol Chen".equals(rowText(restartedPage, 0, R.id.text_name)));
        assertEquals(1, list(restartedPage).getAdapter().getItemCount());
    }

    /** The conversation's opener is not kept with the saved state, so a recreated one closes to the list. */
    @Test
    public void anOpenConversationThatTheSystemRecreatesClosesToTheList() throws Exception {
        FirestoreInteractor store = app.firestoreInteractor();
        send(store, converse(store, 3L), 3L, "Hi Alice");
        // The controller is kept so the activity can be recreated with its saved state.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.navigation_chat).performClick();
        View page = controller.get().findViewById(R.id.frame_home_chat);
        waitUntil(() -> "Hi Alice".equals(rowText(page, 0, R.id.text_last_message)));
        list(page).getChildAt(0).performClick();
        waitUntil(() -> messageTexts(controller.get()).equals(Arrays.asList("Hi Alice")));

        // recreate destroys and rebuilds the activity from its saved state; the messages list must
        // then be gone while the conversation list shows Carol's row.
        HomeActivity recreated = controller.recreate().get();
        View recreatedPage = recreated.findViewById(R.id.frame_home_chat);
        waitUntil(() -> messages(recreated) == null && "Hi Alice".equals(rowText(recreatedPage, 0, R.id.text_last_message)));
    }

    /** A chat file stored through the storage interactor comes back from its URL. */
    @Test
    public void aChatImageStoredThroughTheStorageInteractorComesBackFromItsUrl() throws Exception {
        // The bytes need not form a real image, because only their round trip is checked.
        File image = File.createTempFile("chat", ".png");
        byte[] bytes = "not really a png".getBytes(StandardCharsets.UTF_8);
        Files.write(image.toPath(), bytes);
        AtomicReference<String> url = new AtomicReference<>();
        // uploadToChat is given the file, the number 2, a conversation id and two member uids, and
        // the URL it emits is captured.
        new FirebaseStorageInteractorImpl().uploadToChat(image, 2, "c1", Arrays.asList("uid-alice", "uid-carol"))
                .subscribe(url::set);
        waitUntil(() -> url.get() != null);
        // The URL parses as a URI whose path names a local file, and that file must hold exactly
        // the uploaded bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(Uri.parse(url.get()).getPath()).toPath()));
    }

    /** Waits for the next second, so what is written next is the newer by the chat's clock, which counts seconds. */
    private static void nextSecond() throws Exception {
        // now is read once, so the wait ends at the first tick past it, almost at once if called
        // late in a second.
        long now = ChatHelper.getNowForChat();
        waitUntil(() -> ChatHelper.getNowForChat() > now);
    }

    /**
     * The list holds only the other user's id and is mutable; the emitted Conversation is captured
     * and polled for, so this blocks until the store answers.
     */
    private static Conversation converse(FirestoreInteractor store, long otherUserId) throws Exception {
        AtomicReference<Conversation> created = new AtomicReference<>();
        store.createConversation(new ArrayList<>(Collections.singletonList(otherUserId))).subscribe(created::set);
        waitUntil(() -> created.get() != null);
        return created.get();
    }

    /**
     * Reads the conversation's messages collection, taking getResult right away as setUp does.
     */
    private static List<DocumentSnapshot> messageDocuments(FirestoreInteractor store, Conversation conversation) {
        return store.getMessagesCollectionRef(conversation.getId()).get().getResult().getDocuments();
    }

    /**
     * Reads the conversation document back as a Conversation and returns its typing ids as stored.
     */
    private static List<Long> typingIds(FirestoreInteractor store, Conversation conversation) {
        return store.getConversationDocumentRef(conversation.getId()).get().getResult().toObject(Conversation.class).getTypingIds();
    }

    /**
     * null while recycler_messages is not in the activity's view tree, which messageTexts and the
     * recreate test rely on.
     */
    private static RecyclerView messages(HomeActivity home) {
        return home.findViewById(R.id.recycler_messages);
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so RecyclerView binds the rows that fit, then
     * returns only those attached children, so rows beyond that height are missing.
     */
    private static List<View> rowsOf(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Empty when no messages list exists; rows whose body view is not VISIBLE are skipped, so the
     * texts follow row order among the remaining rows.
     */
    private static List<String> messageTexts(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        if (messages(home) == null) return texts;
        for (View row : rowsOf(messages(home))) {
            TextView body = row.findViewById(R.id.text_body);
            if (body.getVisibility() == View.VISIBLE) texts.add(body.getText().toString());
        }
        return texts;
    }

    /**
     * Unlike messageTexts this needs an open conversation, and it reads every row's sender text
     * whether or not the body is visible.
     */
    private static List<String> senders(HomeActivity home) {
        List<String> senders = new ArrayList<>();
        for (View row : rowsOf(messages(home))) senders.add(((TextView) row.findViewById(R.id.text_sender)).getText().toString());
        return senders;
    }

    /**
     * The state holder passes the created message straight through and turns errors into an error
     * Single, so the message captured is the one the store built, with its id and createdAt. Any
     * sender id can be given, letting a test write as Carol (3) or alice (1).
     */
    private static Message send(FirestoreInteractor store, Conversation conversation, long senderId, String text) throws Exception {
        AtomicReference<Message> sent = new AtomicReference<>();
        store.createTextMessage(conversation.getId(), conversation.getMemberIds(), senderId, text, new MessageStateHolder() {
            @Override
            public Single<Message> onMessageCreatedAsync(Message message) {
                return Single.just(message);
            }

            @Override
            public Single<Message> onMessageErrorAsync(Throwable throwable) {
                return Single.error(throwable);
            }
        }).subscribe(sent::set);
        waitUntil(() -> sent.get() != null);
        return sent.get();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler_conversation_list);
    }

    /**
     * Returns null while the adapter is missing, has too few items, or the row is not laid out, so
     * waitUntil can poll it; otherwise it forces a layout and reads the text. Example: position 1
     * with one item returns null without any layout.
     */
    private static String rowText(View page, int position, int textId) {
        RecyclerView list = list(page);
        if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) return null;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? null : String.valueOf(((TextView) row.findViewById(textId)).getText());
    }
}
