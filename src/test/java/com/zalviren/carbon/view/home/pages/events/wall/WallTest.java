/*
 * Exercises the wall of an event landing end to end: listing, paging, liking, refreshing,
 * reporting, creating posts and commenting. openWall builds HomeActivity, opens the event and taps
 * the wall entry. It stores the activity and the events page in fields that the other helpers
 * read, so every test calls it first. Post data is read from the recycler adapter's item list,
 * while clicks go to views from findViewHolderForAdapterPosition, which stay null until a row is
 * laid out. The wall fragment is found by a depth-first search through fragments and their child
 * managers, and comment removal is driven through the adapter's onItemDismiss.
 */
package com.zalviren.carbon.view.home.pages.events.wall;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.ReportedPostIds;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The wall of "Carbon Summit 2027" (component "Wall") as the event landing opens it, from
 * HomeActivity with uid-alice signed in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    private BackendServer backend;
    private AppComponent app;
    /**
     * Set by openWall rather than setUp, so home and eventsPage stay null until a test calls it.
     */
    private HomeActivity home;
    private ViewGroup eventsPage;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        app = signIn("uid-alice");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Newest first, the next page on scroll, like and unlike, pull to refresh, report. */
    @Test
    public void theWallListsPostsNewestFirstPagesLikesAndReports() throws Exception {
        RecyclerView list = openWall();
        // The first page fills five rows; scrolling past its end makes the list fetch the next
        // page, which adds a sixth.
        waitUntil(() -> captions(list).size() == 5);
        assertEquals("Who is joining the dinner tonight?", captions(list).get(0));
        assertEquals("Slides for the keynote are up!", captions(list).get(1));

        // Scrolls 10000 px down to reach the end of the list.
        list.scrollBy(0, 10000);
        waitUntil(() -> captions(list).size() == 6);
        assertEquals("Coffee corner is open on the first floor.", captions(list).get(5));

        // Once the list is back at the top, the first row's holder exists only after layout, so it
        // is polled before it is clicked.
        list.scrollToPosition(0);
        waitUntil(() -> row(list, 0) != null);
        row(list, 0).findViewById(R.id.linearLike).performClick();
        waitUntil(() -> "1 like".contentEquals(((TextView) row(list, 0).findViewById(R.id.textLikeCount)).getText()));
        // A second click undoes the like; with no likes left, the count view is hidden rather than
        // showing zero.
        row(list, 0).findViewById(R.id.linearLike).performClick();
        waitUntil(() -> row(list, 0).findViewById(R.id.textLikeCount).getVisibility() == View.GONE);

        // Calls the refresh callback directly, and the list drops back to the five posts of the
        // first page.
        wall().onRefresh();
        waitUntil(() -> captions(list).size() == 5);

        row(list, 0).findViewById(R.id.imageMoreDots).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The report action sits in a dialog sheet, so it is searched for in the dialog window's
        // decor view rather than in the activity.
        findText(sheet.getWindow().getDecorView(), "Report post").performClick();
        waitUntil(() -> !captions(list).contains("Who is joining the dinner tonight?"));
        // After the report, the post leaves the list and its id is found in the locally stored
        // holder of reported post ids.
        ReportedPostIds reported = WallHelper.getInteractedPostHolder(ReportedPostIds.class, 100L);
        assertTrue(reported.getReportedPostIds().contains(8002L));
    }

    /** A post (caption and a gallery photo) made from the wall's new-post page comes on top. */
    @Test
    public void aNewPostMadeFromTheWallAppearsAtTheTop() throws Exception {
        RecyclerView list = openWall();
        waitUntil(() -> captions(list).size() == 5);

        eventsPage.findViewById(R.id.button_new_post).performClick();
        waitUntil(() -> home.findViewById(R.id.button_post_photo) != null);
        ((EditText) home.findViewById(R.id.edit_post_caption)).setText("Hello from the wall");
        home.findViewById(R.id.button_post_photo).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // Returns a temporary PNG file's URI as the gallery result, which the new-post page then
        // shows as the chosen photo.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".png"))));
        waitUntil(() -> home.findViewById(R.id.image_post_photo).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.button_create_post).performClick();

        // The photo button gone (the new-post page has closed) and the caption at position 0
        // together show that the post was created and placed on top.
        waitUntil(() -> home.findViewById(R.id.button_post_photo) == null
                && !captions(list).isEmpty() && "Hello from the wall".equals(captions(list).get(0)));
        Post top = ((BaseRecyclerAdapter<Post, ?>) list.getAdapter()).getItemList().get(0);
        // The picture URL lies under the server's storage path rather than the local file URI, so
        // the photo went through the server.
        assertTrue(top.getPictureUrl().startsWith(backend.getBaseUrl() + "storage/"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imagePost).getVisibility());
        assertEquals("Alice Archer", ((TextView) row(list, 0).findViewById(R.id.textFullName)).getText().toString());
    }

    /** A post opened from the wall shows its comments, mine can be sent and deleted; its likers list shows who liked it. */
    @Test
    public void openingAPostShowsItsCommentsAndMyCommentCanBeSentAndDeleted() throws Exception {
        RecyclerView list = openWall();
        waitUntil(() -> captions(list).size() == 5);
        // Clicking the whole row opens the post with its comments; two other tests open them
        // through the comment button instead.
        row(list, 1).performClick();
        waitUntil(() -> findText(eventsPage, "Thanks, Carol!") != null && findText(eventsPage, "See you there.") != null);

        EditText input = eventsPage.findViewById(R.id.edit_comment_input);
        input.setText("Great talk");
        eventsPage.findViewById(R.id.text_send_comment).performClick();
        waitUntil(() -> findText(comments(), "Great talk") != null);
        // After sending, the input is cleared and the count goes from 2 to 3 comments.
        assertEquals("", input.getText().toString());
        assertEquals("3 comments", ((TextView) eventsPage.findViewById(R.id.text_text_comment_count)).getText().toString());

        // Removing the user's own comment brings the count back to 2.
        dismissComment("Great talk");
        waitUntil(() -> findText(comments(), "Great talk") == null);
        waitUntil(() -> "2 comments".contentEquals(((TextView) eventsPage.findViewById(R.id.text_text_comment_count)).getText()));

        // Liking from the detail view shows the likers line, and tapping it opens a list that
        // includes the signed-in user.
        eventsPage.findViewById(R.id.linear_like).performClick();
        waitUntil(() -> eventsPage.findViewById(R.id.relative_like_line).getVisibility() == View.VISIBLE);
        eventsPage.findViewById(R.id.relative_like_line).performClick();
        waitUntil(() -> eventsPage.findViewById(R.id.recycler_view) != null
                && findText(eventsPage.findViewById(R.id.recycler_view), "Alice Archer") != null);
    }

    /** The code's own check: an empty comment is not sent. */
    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        RecyclerView list = openWall();
        waitUntil(() -> captions(list).size() == 5);
        row(list, 1).findViewById(R.id.linearComment).performClick();
        waitUntil(() -> findText(eventsPage, "Thanks, Carol!") != null);

        // Sending with nothing typed shows a message and leaves the count at 2.
        eventsPage.findViewById(R.id.text_send_comment).performClick();
        waitUntil(() -> findText(home.getWindow().getDecorView(), "Please write a comment.") != null);
        assertEquals("2 comments", ((TextView) eventsPage.findViewById(R.id.text_text_comment_count)).getText().toString());
    }

    /** Only its author can delete a comment: swiping away Bob's comment puts it back. */
    @Test
    public void someoneElsesCommentStays() throws Exception {
        RecyclerView list = openWall();
        waitUntil(() -> captions(list).size() == 5);
        row(list, 1).findViewById(R.id.linearComment).performClick();
        waitUntil(() -> findText(eventsPage, "See you there.") != null);

        // dismissComment returns false for another user's comment, and the row stays in place.
        assertFalse(dismissComment("See you there."));
        assertNotNull(findText(eventsPage, "See you there."));
    }

    private RecyclerView openWall() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        eventsPage = openEvent(home, "Carbon Summit 2027");
        // The wall entry is reached by its label text once the landing has loaded, not by a
        // component index.
        waitUntil(() -> findText(eventsPage, "Wall") != null);
        findText(eventsPage, "Wall").performClick();
        waitUntil(() -> eventsPage.findViewById(R.id.rv_post_list) != null);
        return eventsPage.findViewById(R.id.rv_post_list);
    }

    private View comments() {
        return eventsPage.findViewById(R.id.frame_comment_list);
    }

    /**
     * Throws instead of returning null, so a test fails with a clear message when no wall fragment
     * is in the hierarchy.
     */
    private WallListFragment wall() {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            WallListFragment found = findWall(f);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no wall");
    }

    /**
     * Depth-first: the fragment itself first, then each child manager's fragments recursively; the
     * first match is returned.
     */
    private static WallListFragment findWall(androidx.fragment.app.Fragment fragment) {
        if (fragment instanceof WallListFragment) {
            return (WallListFragment) fragment;
        }
        for (androidx.fragment.app.Fragment child : fragment.getChildFragmentManager().getFragments()) {
            WallListFragment found = findWall(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes a comment row away as the comment list's swipe does; whether the row was taken. */
    @SuppressWarnings("unchecked")
    private boolean dismissComment(String text) {
        // The comments recycler has id recyclerView, which differs from recycler_view, the id used
        // for the likers list.
        RecyclerView comments = eventsPage.findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<Object, ?> adapter = (BaseRecyclerAdapter<Object, ?>) comments.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // findViewByPosition gives null for rows that are not laid out, so only visible rows
            // can match; a comment that is off screen ends in the AssertionError.
            View rowView = comments.getLayoutManager().findViewByPosition(i);
            if (rowView != null && findText(rowView, text) != null) {
                // onItemDismiss decides whether the removal goes through, and its boolean is
                // passed back unchanged.
                return adapter.onItemDismiss(i);
            }
        }
        throw new AssertionError("no comment " + text);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the position has no bound view holder, for example before layout or when the
        // row is scrolled off.
        return holder != null ? holder.itemView : null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> captions(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // An empty list comes back while the recycler has no adapter, so waits on the size simply
        // keep polling.
        if (list.getAdapter() != null) {
            for (Post post : ((BaseRecyclerAdapter<Post, ?>) list.getAdapter()).getItemList()) {
                out.add(post.getCaption());
            }
        }
        return out;
    }
}
