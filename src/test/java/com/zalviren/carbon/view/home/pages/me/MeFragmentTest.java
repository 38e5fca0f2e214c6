/*
 * Drives the Me tab of HomeActivity under Robolectric against a BackendServer started for each
 * test, with the session loaded before each test and the server shut down after it. Each test
 * opens the tab through openMeTab, acts on views by id or by visible text, and pumps the main
 * looper with waitUntil or idle between steps so that asynchronous loads and dialogs settle.
 * Backend effects are checked through the app's own component graph: userInteractor for the
 * profile, sessionManager for the signed-in user, and AccountService for the account list. The
 * account tests share helpers that find the editor, count its rows and fill the latest dialog.
 */
package com.zalviren.carbon.view.home.pages.me;

import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.network.service.AccountService;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The Me tab, from HomeActivity with the real application and the stand-in user signed in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Created in setUp and shut down in tearDown, so each test gets its own server.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        // Blocks until the session is loaded, so HomeActivity is built with the user already in
        // place.
        signIn("uid-alice").sessionManager().loadSession().blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theMeTabShowsTheSignedInUsersProfile() throws Exception {
        HomeActivity home = openMeTab();
        View page = home.findViewById(R.id.frame_home_me);

        // The full name arrives asynchronously, so the test waits on it; the other fields are then
        // read without waiting.
        waitUntil(() -> "Alice Archer".contentEquals(((TextView) page.findViewById(R.id.text_full_name)).getText()));

        assertEquals("Engineer", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Zalviren", ((TextView) page.findViewById(R.id.text_company)).getText().toString());
        assertEquals("Lisbon", ((TextView) page.findViewById(R.id.text_location)).getText().toString());
        assertEquals("Builds event apps.", ((TextView) page.findViewById(R.id.text_summary)).getText().toString());
    }

    @Test
    public void editingMyInfoAndCitySavesThemAtTheBackendClosesTheFormAndThePageShowsThem() throws Exception {
        HomeActivity home = openMeTab();
        View page = home.findViewById(R.id.frame_home_me);
        waitUntil(() -> "Alice Archer".contentEquals(((TextView) page.findViewById(R.id.text_full_name)).getText()));

        // Opening the form adds textInputCompany under the page; the wait also checks that it is
        // prefilled with the current company before it is overwritten.
        page.findViewById(R.id.text_edit_info).performClick();
        waitUntil(() -> page.findViewById(R.id.textInputCompany) != null
                && "Zalviren".contentEquals(((TextView) page.findViewById(R.id.textInputCompany)).getText()));
        ((TextView) page.findViewById(R.id.textInputCompany)).setText("Orbit");
        // the city comes from the place picker, which answers home
        page.findViewById(R.id.textInputLocation).performClick();
        // Tapping the location field starts an activity for a result; the test waits for that
        // start and answers it with RESULT_OK and place id, name and address extras.
        waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // receiveResult needs the very intent that was started, which
        // getNextStartedActivityForResult returns and also removes from the queue.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("place_id", "place-porto").putExtra("place_name", "Porto").putExtra("place_address", "Porto, Portugal"));
        page.findViewById(R.id.btnNext).performClick();

        // The company input disappearing shows the form closed after saving; the page must then
        // show the new company and, as location, the address extra rather than the name extra.
        waitUntil(() -> page.findViewById(R.id.textInputCompany) == null);
        waitUntil(() -> "Orbit".contentEquals(((TextView) page.findViewById(R.id.text_company)).getText())
                && "Porto, Portugal".contentEquals(((TextView) page.findViewById(R.id.text_location)).getText()));
        // Reads the profile back through userInteractor, so the check covers the stored value and
        // not only the view.
        assertEquals("Orbit", CarbonApp.getInstance().getAppComponent().userInteractor().getMyself()
                .blockingGet().getProfile().getCompany());
    }

    @Test
    public void loggingOutFromSettingsClearsTheSessionAndGoesBackToTheSplash() throws Exception {
        HomeActivity home = openMeTab();
        Toolbar toolbar = home.findViewById(R.id.frame_home_me).findViewById(R.id.toolbar);

        // performIdentifierAction runs the settings menu item as a tap would; idling lets the
        // settings view inflate before its log-out view is looked up on the activity.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.text_settings_log_out).performClick();
        // waitForStart returns null once its time runs out, which assertNotNull turns into a
        // failure.
        Intent next = waitForStart(home);

        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // Both the auth user and the session manager's user must be cleared.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(CarbonApp.getInstance().getAppComponent().sessionManager().getUser());
        // a deliberate sign-out is no lost session: home shows no session-expired dialog
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog shown during the test is searched; any one carrying the session-expired
        // message fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(findText(dialog.getWindow().getDecorView(), home.getString(R.string.session_not_valid_message)));
        }
    }

    @Test
    public void deletingTheAccountRemovesTheUserAtTheBackendAndGoesBackToTheSplash() throws Exception {
        HomeActivity home = openMeTab();
        Toolbar toolbar = home.findViewById(R.id.frame_home_me).findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.text_settings_delete_account).performClick();
        Intent next = waitForStart(home);

        assertNotNull(next);
        assertNull(CarbonApp.getInstance().getAppComponent().sessionManager().getUser());
        // Signs the same uid back in at the auth level, so the login that follows reaches the
        // backend; blockingGet must then throw, showing the backend no longer accepts the user.
        FirebaseAuth.getInstance().signInWithCustomToken("uid-alice");
        assertThrows(RuntimeException.class,
                () -> CarbonApp.getInstance().getAppComponent().userInteractor().login("uid-alice", "password").blockingGet());
    }

    @Test
    public void myAccountsAreListedAndOneIsAddedEditedAndDeleted() throws Exception {
        ViewGroup page = openMeTab().findViewById(R.id.frame_home_me);
        // The profile's one existing account link appearing marks the page as loaded.
        waitUntil(() -> findText(page, "https://www.linkedin.com/in/alice-archer") != null);

        page.findViewById(R.id.text_edit_account_list).performClick();
        // accountRows gives -1 until the editor, its list and its adapter exist, so this wait also
        // covers the editor opening.
        waitUntil(() -> accountRows(page) == 1);

        page.findViewById(R.id.text_add_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the email type by its visible label in the type dialog, which opens the value
        // dialog that submit fills.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Email").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit("alice@work.example");
        // The backend list must gain the value and the editor must go from one row to two.
        waitUntil(() -> accountsAtBackend().contains("alice@work.example") && accountRows(page) == 2);

        ((View) findText(editor(page), "alice@work.example").getParent()).performClick();
        // Tapping the row, the parent of the matched text, opens the value dialog again for
        // editing.
        shadowOf(Looper.getMainLooper()).idle();
        submit("alice@home.example");
        waitUntil(() -> accountsAtBackend().contains("alice@home.example") && findText(editor(page), "alice@home.example") != null);
        // Still two entries, so the edit replaced the value instead of adding one.
        assertEquals(2, accountsAtBackend().size());

        ((View) findText(editor(page), "alice@home.example").getParent()).findViewById(R.id.image_delete_account).performClick();
        // Deleting returns both the backend and the editor to the one original entry.
        waitUntil(() -> !accountsAtBackend().contains("alice@home.example") && accountRows(page) == 1);
    }

    @Test
    public void anAccountWithAnEmptyValueIsRefused() throws Exception {
        ViewGroup page = openMeTab().findViewById(R.id.frame_home_me);
        page.findViewById(R.id.text_edit_account_list).performClick();
        waitUntil(() -> accountRows(page) == 1);

        RecyclerView list = editor(page).findViewById(R.id.recyclerAccountList);
        // Opens the edit dialog of the first row, the original account.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whitespace-only input counts as empty: a toast is expected and the backend keeps its
        // single original value.
        submit("  ");

        assertEquals("Please enter a valid value.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, accountsAtBackend().size());
        assertEquals("https://www.linkedin.com/in/alice-archer", accountsAtBackend().get(0));
    }

    /** Types the text into the account dialog in front and presses its OK button. */
    private static void submit(String text) {
        // Valid only while the value dialog is the most recently shown dialog, because the cast
        // and the EditText lookup use the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler and anything it posts run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account editor's list (EditAccountsFragment's AccountUpdateFragment). */
    private static View editor(View page) {
        return page.findViewById(R.id.frame_account_update);
    }

    /**
     * Counts the adapter items of the editor's list, giving -1 while the editor, list or adapter
     * is missing, so waits can poll it before the editor appears.
     */
    private static int accountRows(View page) {
        View editor = editor(page);
        RecyclerView list = editor == null ? null : editor.findViewById(R.id.recyclerAccountList);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** My accounts' details as the backend stand-in has them, read through the app's own service. */
    private static List<String> accountsAtBackend() {
        List<String> details = new ArrayList<>();
        // Reads the list straight from AccountService, takes only its first emission, and keeps
        // each Account's detail in the order returned.
        for (Account account : Account.fromJsonApi(CarbonApp.getInstance().getAppComponent().carbonNetworkManager()
                .flatMap(manager -> manager.getService(AccountService.class)).blockingGet()
                .getAccountList().blockingFirst())) {
            details.add(account.getDetail());
        }
        return details;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; EditText and Button
     * extend TextView and so can match; null when none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first EditText under the view, or null.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds and fully sets up HomeActivity, idles, taps the Me item in the bottom navigation and
     * idles again; the visibility check fails fast if the tab did not switch.
     */
    private static HomeActivity openMeTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation_home);
        navigation.findViewById(R.id.navigation_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_home_me).getVisibility());
        return home;
    }
    /**
     * Polls for up to 8 seconds for a started SplashScreenActivity. Each round removes one queued
     * start, advances the looper 200 ms and peeks at the next, so starts of other activities are
     * dropped one per round; returns null on timeout.
     */
    private static Intent waitForStart(HomeActivity home) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(home).getNextStartedActivity();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(home).peekNextStartedActivity();
            if (next != null && SplashScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            // Real sleep between rounds gives work off the main thread, such as network calls,
            // time to finish.
            Thread.sleep(50);
        }
        return null;
    }
}
