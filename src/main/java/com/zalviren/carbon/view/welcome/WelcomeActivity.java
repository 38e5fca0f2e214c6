/*
 * Every sign-in path builds a Maybe<ProviderInfo> and hands it to signInWith, whose outcome
 * decides the screen. A value opens the user info form, completion starts the splash, and an error
 * goes to showFailure. Password sign-in and already-known provider users both end in
 * loginAndStore, which completes only after the backend user, now carrying the Firebase token, is
 * stored and the session loaded. initDagger fills every interactor from the app component and a
 * welcome component built on it. Which sign-in controls are visible is settled once the backend
 * reports its login methods.
 */
package com.zalviren.carbon.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.BaseActivityPresenter;
import com.drarerex.frame.view.activity.BaseActivityView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.dagger.controller.welcome.DaggerWelcomeControllerComponent;
import com.zalviren.carbon.dagger.controller.welcome.WelcomeControllerComponent;
import com.zalviren.carbon.dagger.controller.welcome.WelcomeControllerModule;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ProviderInfo;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.google.GoogleAuthInteractor;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.sso.SSOAuthInteractor;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.view.splash.SplashScreenActivity;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observers.DisposableMaybeObserver;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * The signed-out start: sign in with e-mail and password (Firebase, then the backend's login, the
 * user kept in the session with the Firebase ID token as its token, then back to the splash, which
 * routes home), or ask for a password reset, or sign up: the user info form carries on with the
 * e-mail and password. The other sign-in methods the backend names (Google, LinkedIn, SSO, Webex)
 * sign in to Firebase through the provider and continue at the backend: a known user goes home, a
 * new one fills in the user info form. Failures are shown and the screen stays.
 */
public class WelcomeActivity extends BaseActivity<BaseActivityView, BaseActivityPresenter> {

    /**
     * All seven are set in initDagger. They are read only from click handlers and from
     * loadLoginMethods.
     */
    private SessionManager sessionManager;
    private UserInteractor userInteractor;
    private FirebaseAuthInteractor firebaseAuthInteractor;
    private GoogleAuthInteractor googleAuthInteractor;
    private LinkedInAuthInteractor linkedInAuthInteractor;
    private SSOAuthInteractor ssoAuthInteractor;
    private WebexAuthInteractor webexAuthInteractor;

    private EditText editEmail;
    private EditText editPassword;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected BaseActivityView initBaseView() {
        return this;
    }

    @Override
    protected BaseActivityPresenter initPresenter() {
        // No presenter: the activity drives its interactors directly and keeps their subscriptions
        // through addDisposable.
        return null;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return findViewById(R.id.multiStateFrameLayout);
    }

    @Override
    protected void initDagger() {
        AppComponent appComponent = CarbonApp.getInstance().getAppComponent();
        sessionManager = appComponent.sessionManager();
        userInteractor = appComponent.userInteractor();
        firebaseAuthInteractor = appComponent.firebaseAuthInteractor();
        // Built from the app component on each initDagger call; only the four provider interactors
        // are taken from it.
        WelcomeControllerComponent welcomeComponent = DaggerWelcomeControllerComponent.builder()
                .appComponent(appComponent)
                .welcomeControllerModule(new WelcomeControllerModule())
                .build();
        googleAuthInteractor = welcomeComponent.googleAuthInteractor();
        linkedInAuthInteractor = welcomeComponent.linkedInAuthInteractor();
        ssoAuthInteractor = welcomeComponent.ssoAuthInteractor();
        webexAuthInteractor = welcomeComponent.webexAuthInteractor();
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        findViewById(R.id.btnSignIn).setOnClickListener(v -> signIn());
        findViewById(R.id.textForgotPassword).setOnClickListener(v -> sendResetPassword());
        findViewById(R.id.btnSignUp).setOnClickListener(v -> signUp());
        findViewById(R.id.btnSignInGoogle).setOnClickListener(v -> signInWithGoogle());
        findViewById(R.id.btnSignInLinkedIn).setOnClickListener(v -> signInWithLinkedIn());
        findViewById(R.id.btnSignInSso).setOnClickListener(v -> signInWithSso());
        findViewById(R.id.btnSignInWebex).setOnClickListener(v -> signInWithWebex());
        // The listeners are in place before this runs, so each control works with the layout's own
        // visibility until the backend answers.
        loadLoginMethods();
    }

    /**
     * The user info form picks its city with a request of this activity (PlacesHelper), so results go
     * on to the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment now in frameWelcome gets the result. When no form has been added yet,
        // the result goes no further.
        Fragment form = getSupportFragmentManager().findFragmentById(R.id.frameWelcome);
        if (form != null) {
            form.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void signIn() {
        // The e-mail is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString();
        // Both fields are checked before any request. If either fails the check, the fill-in
        // message is shown and nothing is sent.
        if (!TextUtilsFrame.isNotEmpty(email) || !TextUtilsFrame.isNotEmpty(password)) {
            showSnackbarError(R.string.welcome_fill_in_error);
            return;
        }
        // "password" is the provider type sent to the backend login. toMaybe turns the
        // Completable's completion into the empty result that signInWith treats as signed in.
        signInWith(signInFirebase(email, password)
                .flatMapCompletable(firebaseUser -> loginAndStore(firebaseUser.getUid(), "password"))
                .toMaybe());
    }

    /**
     * The backend's login for the Firebase user; the user is kept in the session with the Firebase ID
     * token as its token.
     */
    private Completable loginAndStore(String uid, String providerType) {
        // Each step waits for the one before: backend login, then the Firebase access token, then
        // storing the user, then loading the session. An error at any step ends the chain and
        // nothing after it runs.
        return userInteractor.login(uid, providerType)
                .flatMap(user -> firebaseAuthInteractor.getAccessToken().map(accessToken -> {
                    // The backend user's token is overwritten with the Firebase token before the
                    // user is stored.
                    user.setToken(accessToken.getToken());
                    return user;
                }))
                .flatMap(sessionManager::setUserAsyncV2)
                .flatMapCompletable(user -> sessionManager.loadSession());
    }

    /**
     * Shows the sign-in methods the app's users have (the backend's login method names them, comma
     * separated: email, google, linkedin, sso, webex).
     */
    private void loadLoginMethods() {
        addDisposable(userInteractor.getLoginMethod()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String loginMethod) {
                        // The list is split on commas, with any spaces around them dropped. For
                        // example, "email, google ,sso" gives email, google and sso, so LinkedIn
                        // and Webex are hidden. Matching is exact and case-sensitive.
                        List<String> methods = Arrays.asList(loginMethod.split("\\s*,\\s*"));
                        showIf(R.id.layoutEmailSignIn, methods.contains("email"));
                        showIf(R.id.btnSignInGoogle, methods.contains("google"));
                        showIf(R.id.btnSignInLinkedIn, methods.contains("linkedin"));
                        showIf(R.id.btnSignInSso, methods.contains("sso"));
                        showIf(R.id.btnSignInWebex, methods.contains("webex"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, no visibility changes: every control stays as the layout
                        // defined it, and the error is shown.
                        showFailure(e);
                    }
                }));
    }

    private void showIf(int viewId, boolean shown) {
        // GONE also frees the control's space in the layout.
        findViewById(viewId).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void signInWithGoogle() {
        // The Google account comes first, then the Firebase sign-in with that account, then
        // continueUser with "google.com", no custom token, and the account kept for the form.
        signInWith(googleAuthInteractor.signIn()
                .flatMapMaybe(account -> firebaseAuthInteractor.signInFirebaseWithAccount(account)
                        .flatMapMaybe(firebaseUser -> continueUser("google.com", account.getEmail(), firebaseUser, null, account))));
    }

    private void signInWithLinkedIn() {
        // The backend turns the LinkedIn member into a custom token, which signs in to Firebase.
        // The token travels on to continueUser, so a new user's form gets it too.
        signInWith(linkedInAuthInteractor.signIn()
                .flatMapMaybe(member -> userInteractor.loginWithCustom(member.getUid(), member.getEmail(), "linkedin", member.getPictureUrl())
                        .flatMapMaybe(customToken -> firebaseAuthInteractor.signInWithCustomToken(customToken)
                                .flatMapMaybe(firebaseUser -> continueUser("linkedin.com", member.getEmail(), firebaseUser, customToken, null)))));
    }

    private void signInWithSso() {
        // Same steps as LinkedIn, but the backend call is loginWithSSO, and the provider type is
        // "sso".
        signInWith(ssoAuthInteractor.signIn()
                .flatMapMaybe(ssoUser -> userInteractor.loginWithSSO(ssoUser.getUid(), ssoUser.getEmail(), ssoUser.getPhotoURL())
                        .flatMapMaybe(customToken -> firebaseAuthInteractor.signInWithCustomToken(customToken)
                                .flatMapMaybe(firebaseUser -> continueUser("sso", ssoUser.getEmail(), firebaseUser, customToken, null)))));
    }

    private void signInWithWebex() {
        // Webex passes the user's getId, not a getUid, as the uid for the backend login.
        signInWith(webexAuthInteractor.signIn()
                .flatMapMaybe(webexUser -> userInteractor.loginWithCustom(webexUser.getId(), webexUser.getEmail(), "webex", webexUser.getPictureUrl())
                        .flatMapMaybe(customToken -> firebaseAuthInteractor.signInWithCustomToken(customToken)
                                .flatMapMaybe(firebaseUser -> continueUser("webex", webexUser.getEmail(), firebaseUser, customToken, null)))));
    }

    /**
     * The backend's continue for the provider's Firebase user (it puts the user it knows so far in the
     * session): a known user is signed in (empty), a new or ghost one gets the provider info the user
     * info form signs up with.
     */
    private Maybe<ProviderInfo> continueUser(String providerType, @Nullable String email, FirebaseUser firebaseUser,
                                             @Nullable String customToken, @Nullable GoogleSignInAccount account) {
        String uid = firebaseUser.getUid();
        // If result.isSignup is true, the result is a ProviderInfo for the form. Otherwise it is
        // loginAndStore using the provider type the backend returned, which may differ from the
        // one passed in.
        return userInteractor.continueUser(email, providerType, uid)
                .flatMapMaybe(result -> result.isSignup()
                        ? Maybe.just(new ProviderInfo(result.getProviderType(), uid, customToken, account))
                        : loginAndStore(uid, result.getProviderType()).toMaybe());
    }

    /**
     * Signed in: back to the splash, which routes home; to sign up: the user info form with the
     * provider info; failures are shown and the screen stays.
     */
    private void signInWith(Maybe<ProviderInfo> signIn) {
        // The load state is set before subscribing. onSuccess and showFailure leave it through
        // onContentState; onComplete instead starts the splash.
        onLoadState();
        addDisposable(signIn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<ProviderInfo>() {
                    @Override
                    public void onSuccess(ProviderInfo providerInfo) {
                        onContentState();
                        // replaceFragment swaps out any form already in frameWelcome. Form mode 1
                        // is the same one signUp uses.
                        replaceFragment(R.id.frameWelcome, new UserInfoFragment.Builder()
                                .providerInfo(providerInfo)
                                .formMode(1)
                                .build());
                    }

                    @Override
                    public void onComplete() {
                        // By the time this runs, loginAndStore has already stored the user and
                        // loaded the session.
                        new SplashScreenActivity.Builder().clearTask(true).start(WelcomeActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showFailure(e);
                    }
                }));
    }

    /**
     * The new user, known so far by the e-mail, becomes the session's user; the user info form (sign-up
     * mode) fills in the profile and creates the account with the password.
     */
    private void signUp() {
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString();
        if (!TextUtilsFrame.isNotEmpty(email) || !TextUtilsFrame.isNotEmpty(password)) {
            showSnackbarError(R.string.welcome_fill_in_error);
            return;
        }
        // Apart from the session write, no request is made here. The stored user has only the
        // e-mail and an empty Profile.
        User user = new User();
        user.setEmail(email);
        user.setProfile(new Profile());
        addDisposable(sessionManager.setUserAsyncV2(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User newUser) {
                        // The ProviderInfo carries "password" as its type, no uid, and the
                        // password in the third slot, which the provider paths fill with their
                        // custom token.
                        replaceFragment(R.id.frameWelcome, new UserInfoFragment.Builder()
                                .providerInfo(new ProviderInfo("password", null, password, null))
                                .formMode(1)
                                .build());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showFailure(e);
                    }
                }));
    }

    private void sendResetPassword() {
        String email = editEmail.getText().toString().trim();
        if (!TextUtilsFrame.isNotEmpty(email)) {
            showSnackbarError(R.string.welcome_fill_in_error);
            return;
        }
        // Loading is shown only after the check, so an empty e-mail never reaches the load state.
        onLoadState();
        addDisposable(userInteractor.sendResetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String message) {
                        onContentState();
                        // The message from the reset request is shown as it arrives.
                        showInfoDialog(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showFailure(e);
                    }
                }));
    }

    /** The failure's own message (Firebase's, or the backend's), the screen kept as it was. */
    private void showFailure(Throwable e) {
        onContentState();
        String message = e.getMessage();
        // A null or empty message falls back to the generic error string.
        showSnackbarError(TextUtilsFrame.isNotEmpty(message) ? message : getString(R.string.error_generic));
    }

    private static Single<FirebaseUser> signInFirebase(String email, String password) {
        // Wraps the Firebase Task: its success emits the AuthResult and its failure the exception.
        // After disposal, later emissions are ignored. If getUser returns null, map fails the
        // Single with a NullPointerException.
        return Single.<AuthResult>create(emitter -> FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                        .addOnSuccessListener(emitter::onSuccess)
                        .addOnFailureListener(emitter::onError))
                .map(AuthResult::getUser);
    }

    /**
     * A Builder with no extras of its own: the launch carries only what CoreBuilder adds.
     */
    public static class Builder extends BaseActivity.CoreBuilder<Builder, WelcomeActivity> {
        @Override
        protected Class<WelcomeActivity> initClass() {
            return WelcomeActivity.class;
        }
    }
}
