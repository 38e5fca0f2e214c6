/*
 * Signs users in and up through WelcomeActivity under Robolectric with the real application,
 * against a BackendServer started before and shut down after each test, and with a password
 * account for uid-alice added to FirebaseAuth each time. Tests drive the views directly, then poll
 * with waitForStart and waitForText, which advance the main looper and return the next started
 * activity's intent or the first TextView with the exact text, or null after about 8 seconds. A
 * started activity is only recorded; where the flow goes on, the test builds the
 * SplashScreenActivity from that intent and checks it moves to HomeActivity. Sign-up tests share
 * openSignUpForm and fillInAndContinue, which open the user info form and fill in its fields.
 */
package com.zalviren.carbon.view.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drarerex.frame.provider.widget.dialog.FrameDialog;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.TestSession;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signing in from the welcome screen, with the real application, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Started in setUp and shut down in tearDown; the photo test also reads its base URL to check
     * where the picture was stored.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        // The account the sign-in tests log in with; the wrong-password test uses the same email
        // with another password.
        FirebaseAuth.getInstance().addPasswordAccount("uid-alice", "alice@example.com", "alice-secret");
        // Snackbars queue behind the one shown last, which an earlier test's activity (never destroyed) may
        // still hold in the library's static manager: a fresh manager, as a new app process has.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        // The field is private and static, so access is forced and null is passed as the instance
        // when it is cleared.
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aliceSignsInAndTheSplashTakesHerHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        signIn(welcome, "alice@example.com", "alice-secret");
        // waitForStart returns null on timeout, so a sign-in that never leaves the welcome screen
        // fails here with a NullPointerException.
        Intent splashIntent = waitForStart(welcome);
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());

        // The splash is built from the recorded intent, so it gets whatever extras the welcome
        // screen put on it.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        signIn(welcome, "alice@example.com", "wrong");

        // waitForText returns null when the text never shows, so assertNotNull fails if the error
        // is missing.
        assertNotNull(waitForText(welcome, "The password is invalid or the user does not have a password."));
        // null means no activity was started: the user stays on the welcome screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // isShown is true only when the button and all its ancestors are visible and attached, so
        // the sign-in form is still on screen.
        assertTrue(welcome.findViewById(R.id.btnSignIn).isShown());
    }

    @Test
    public void signUpOpensTheUserInfoFormWhichRefusesAnEmptyName() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.editEmail)).setText("new@example.com");
        ((EditText) welcome.findViewById(R.id.editPassword)).setText("new-secret");

        welcome.findViewById(R.id.btnSignUp).performClick();
        // The continue text shows that the user info form has opened after sign-up.
        assertNotNull(waitForText(welcome, welcome.getString(R.string.welcome_continue)));
        // Pressed with both name fields left empty, which the form must refuse.
        welcome.findViewById(R.id.btnNext).performClick();

        assertNotNull(waitForText(welcome, welcome.getString(R.string.info_next_error)));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void signUpWithTheFormFilledCreatesTheUserAndTheSplashTakesThemHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.editEmail)).setText("new@example.com");
        ((EditText) welcome.findViewById(R.id.editPassword)).setText("new-secret");
        welcome.findViewById(R.id.btnSignUp).performClick();
        assertNotNull(waitForText(welcome, welcome.getString(R.string.welcome_continue)));

        ((EditText) welcome.findViewById(R.id.textInputFirstName)).setText("Nora");
        ((EditText) welcome.findViewById(R.id.textInputLastName)).setText("New");
        ((CheckBox) welcome.findViewById(R.id.checkboxTerms)).setChecked(true);
        // Names filled and terms ticked, so the form passes its checks and sign-up goes on to the
        // splash.
        welcome.findViewById(R.id.btnNext).performClick();

        Intent splashIntent = waitForStart(welcome);
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    @Test
    public void aPhotoTakenInTheSignUpFormIsUploadedAndBecomesTheProfilePicture() throws Exception {
        WelcomeActivity welcome = openSignUpForm("photo@example.com");
        // Granting CAMERA up front lets the app's permission check pass without a system prompt.
        shadowOf(welcome.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        welcome.findViewById(R.id.imageAvatar).performClick();
        TestSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The option is searched in the dialog's own decor view, since a dialog has its own window
        // outside the activity's view tree.
        TestSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                welcome.getString(R.string.info_take_profile_photo)).performClick();
        Intent camera = waitForStart(welcome);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // receiveResult delivers the result for the recorded camera intent; the "data" extra
        // carries an 8×8 bitmap as the taken photo.
        shadowOf(welcome).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // the uploading dialog closes when the upload has ended
        TestSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FrameDialog && !ShadowDialog.getLatestDialog().isShowing());

        fillInAndContinue(welcome);
        assertEquals(SplashScreenActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
        String pictureUrl = SessionManager.getCurrentProfile().getPictureUrl();
        // The URL itself is the failure message, so a wrong picture URL is shown in full.
        assertTrue(pictureUrl, pictureUrl.startsWith(backend.getBaseUrl() + "storage/"));
        // Fetching the URL and expecting 200 proves the server actually stored the uploaded file,
        // not just that a URL was saved.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(pictureUrl).build()).execute()) {
            assertEquals(200, file.code());
        }
    }

    @Test
    public void theCityPickedInTheSignUpFormGoesOnTheProfile() throws Exception {
        WelcomeActivity welcome = openSignUpForm("city@example.com");

        welcome.findViewById(R.id.textInputLocation).performClick();
        Intent picker = waitForStart(welcome);
        assertEquals(Autocomplete.ACTION, picker.getAction());
        // The result carries the place's id, name and address as extras, as the place picker
        // returns them.
        shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("place_id", "place-lisbon").putExtra("place_name", "Lisbon").putExtra("place_address", "Lisbon, Portugal"));
        // The field shows the place's address ("Lisbon, Portugal"), not its name ("Lisbon").
        assertEquals("Lisbon, Portugal", ((EditText) welcome.findViewById(R.id.textInputLocation)).getText().toString());

        fillInAndContinue(welcome);
        assertEquals(SplashScreenActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
        Profile profile = SessionManager.getCurrentProfile();
        assertEquals("place-lisbon", profile.getPlaceId());
        assertEquals("Lisbon, Portugal", profile.getPlaceAddress());
    }

    @Test
    public void backingOutOfTheCityPickerLeavesTheSignUpFormAsItWas() throws Exception {
        WelcomeActivity welcome = openSignUpForm("nocity@example.com");

        welcome.findViewById(R.id.textInputLocation).performClick();
        // A cancelled result with no data intent: the form must cope with a null intent and change
        // nothing.
        shadowOf(welcome).receiveResult(waitForStart(welcome), Activity.RESULT_CANCELED, null);
        assertEquals("", ((EditText) welcome.findViewById(R.id.textInputLocation)).getText().toString());
    }

    @Test
    public void aSignUpFormThatTheSystemRecreatesStaysTheSignUpForm() throws Exception {
        // The controller is kept, since recreate() is called on it later.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.editEmail)).setText("again@example.com");
        ((EditText) controller.get().findViewById(R.id.editPassword)).setText("new-secret");
        controller.get().findViewById(R.id.btnSignUp).performClick();
        assertNotNull(waitForText(controller.get(), controller.get().getString(R.string.welcome_continue)));

        // recreate() destroys the activity and builds a new one from its saved instance state; the
        // old instance is not used again.
        WelcomeActivity recreated = controller.recreate().get();
        assertNotNull(waitForText(recreated, recreated.getString(R.string.welcome_continue)));
        fillInAndContinue(recreated);
        assertEquals(SplashScreenActivity.class.getName(), waitForStart(recreated).getComponent().getClassName());
    }

    @Test
    public void aNewLinkedInMemberSignsUpThroughTheFormAndTheSplashTakesThemHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View linkedIn = welcome.findViewById(R.id.btnSignInLinkedIn);
        // The LinkedIn button may be shown only some time after setup, so the click waits for it.
        TestSession.waitUntil(linkedIn::isShown);

        // No credentials are typed; a new member is sent to the user info form.
        linkedIn.performClick();
        assertNotNull(waitForText(welcome, welcome.getString(R.string.welcome_continue)));
        fillInAndContinue(welcome);

        Intent splashIntent = waitForStart(welcome);
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    @Test
    public void aGoogleUserWhoHasSignedUpSignsInAgainStraightToTheSplash() throws Exception {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View google = first.findViewById(R.id.btnSignInGoogle);
        TestSession.waitUntil(google::isShown);
        google.performClick();
        assertNotNull(waitForText(first, first.getString(R.string.welcome_continue)));
        fillInAndContinue(first);
        assertEquals(SplashScreenActivity.class.getName(), waitForStart(first).getComponent().getClassName());

        // A fresh welcome screen; the user created by the first sign-up is still on the server.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View googleAgain = again.findViewById(R.id.btnSignInGoogle);
        TestSession.waitUntil(googleAgain::isShown);
        googleAgain.performClick();

        assertEquals(SplashScreenActivity.class.getName(), waitForStart(again).getComponent().getClassName());
        // The second Google sign-in skips the info form: its continue text is not found anywhere
        // in the window.
        assertNull(findText(again.getWindow().getDecorView(), again.getString(R.string.welcome_continue)));
    }

    /**
     * Opens the user info form for a new user with the given email and a fixed password; fails
     * through assertNotNull if the form never shows.
     */
    private static WelcomeActivity openSignUpForm(String email) throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.editEmail)).setText(email);
        ((EditText) welcome.findViewById(R.id.editPassword)).setText("new-secret");
        welcome.findViewById(R.id.btnSignUp).performClick();
        assertNotNull(waitForText(welcome, welcome.getString(R.string.welcome_continue)));
        return welcome;
    }

    /**
     * Fills both names and ticks the terms box, then presses Next; it does not wait, so callers
     * follow with waitForStart.
     */
    private static void fillInAndContinue(WelcomeActivity welcome) {
        ((EditText) welcome.findViewById(R.id.textInputFirstName)).setText("Nora");
        ((EditText) welcome.findViewById(R.id.textInputLastName)).setText("New");
        ((CheckBox) welcome.findViewById(R.id.checkboxTerms)).setChecked(true);
        welcome.findViewById(R.id.btnNext).performClick();
    }

    /**
     * Types the credentials and presses sign in; returns at once, so callers wait for the outcome
     * themselves.
     */
    private static void signIn(WelcomeActivity welcome, String email, String password) {
        ((EditText) welcome.findViewById(R.id.editEmail)).setText(email);
        ((EditText) welcome.findViewById(R.id.editPassword)).setText(password);
        welcome.findViewById(R.id.btnSignIn).performClick();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Deadline of 8000 ms of wall-clock time, so a start that never comes fails after about 8
        // seconds.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks due within the next 200 ms of Robolectric's clock, so
            // delayed posts get to run while polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Real time for work on other threads to progress between polls; Robolectric's clock
            // alone does not move it.
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Same polling as waitForStart, in 100 ms steps, looking for an exact text anywhere in the
     * activity's window.
     */
    private static TextView waitForText(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView found = findText(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first exact match of
     * getText().toString(); EditText and Button are TextViews too, so a field or button with that
     * text matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
