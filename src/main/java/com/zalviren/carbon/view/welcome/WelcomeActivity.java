package com.zalviren.carbon.view.welcome;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.BaseActivityPresenter;
import com.drarerex.frame.view.activity.BaseActivityView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ProviderInfo;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.view.splash.SplashScreenActivity;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * The signed-out start: sign in with e-mail and password (Firebase, then the backend's login, the
 * user kept in the session with the Firebase ID token as its token, then back to the splash, which
 * routes home), or ask for a password reset, or sign up: the user info form carries on with the
 * e-mail and password. Failures are shown and the screen stays.
 */
public class WelcomeActivity extends BaseActivity<BaseActivityView, BaseActivityPresenter> {

    private SessionManager sessionManager;
    private UserInteractor userInteractor;
    private FirebaseAuthInteractor firebaseAuthInteractor;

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
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        findViewById(R.id.btnSignIn).setOnClickListener(v -> signIn());
        findViewById(R.id.textForgotPassword).setOnClickListener(v -> sendResetPassword());
        findViewById(R.id.btnSignUp).setOnClickListener(v -> signUp());
    }

    private void signIn() {
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString();
        if (!TextUtilsFrame.isNotEmpty(email) || !TextUtilsFrame.isNotEmpty(password)) {
            showSnackbarError(R.string.welcome_fill_in_error);
            return;
        }
        onLoadState();
        addDisposable(signInFirebase(email, password)
                .flatMap(firebaseUser -> userInteractor.login(firebaseUser.getUid(), "password"))
                .flatMap(user -> firebaseAuthInteractor.getAccessToken().map(accessToken -> {
                    user.setToken(accessToken.getToken());
                    return user;
                }))
                .flatMap(sessionManager::setUserAsyncV2)
                .flatMapCompletable(user -> sessionManager.loadSession())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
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
        User user = new User();
        user.setEmail(email);
        user.setProfile(new Profile());
        addDisposable(sessionManager.setUserAsyncV2(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User newUser) {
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
        onLoadState();
        addDisposable(userInteractor.sendResetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String message) {
                        onContentState();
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
        showSnackbarError(TextUtilsFrame.isNotEmpty(message) ? message : getString(R.string.error_generic));
    }

    private static Single<FirebaseUser> signInFirebase(String email, String password) {
        return Single.<AuthResult>create(emitter -> FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                        .addOnSuccessListener(emitter::onSuccess)
                        .addOnFailureListener(emitter::onError))
                .map(AuthResult::getUser);
    }

    public static class Builder extends BaseActivity.CoreBuilder<Builder, WelcomeActivity> {
        @Override
        protected Class<WelcomeActivity> initClass() {
            return WelcomeActivity.class;
        }
    }
}
