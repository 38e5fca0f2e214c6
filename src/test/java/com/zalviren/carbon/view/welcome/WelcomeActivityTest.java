package com.zalviren.carbon.view.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/**
 * Signing in from the welcome screen, with the real application, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        FirebaseAuth.getInstance().addPasswordAccount("uid-alice", "alice@example.com", "alice-secret");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aliceSignsInAndTheSplashTakesHerHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        signIn(welcome, "alice@example.com", "alice-secret");
        Intent splashIntent = waitForStart(welcome);
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        signIn(welcome, "alice@example.com", "wrong");

        assertNotNull(waitForText(welcome, "The password is invalid or the user does not have a password."));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.findViewById(R.id.btnSignIn).isShown());
    }

    @Test
    public void signUpOpensTheUserInfoFormWhichRefusesAnEmptyName() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.editEmail)).setText("new@example.com");
        ((EditText) welcome.findViewById(R.id.editPassword)).setText("new-secret");

        welcome.findViewById(R.id.btnSignUp).performClick();
        assertNotNull(waitForText(welcome, welcome.getString(R.string.welcome_continue)));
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
        welcome.findViewById(R.id.btnNext).performClick();

        Intent splashIntent = waitForStart(welcome);
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    private static void signIn(WelcomeActivity welcome, String email, String password) {
        ((EditText) welcome.findViewById(R.id.editEmail)).setText(email);
        ((EditText) welcome.findViewById(R.id.editPassword)).setText(password);
        welcome.findViewById(R.id.btnSignIn).performClick();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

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
