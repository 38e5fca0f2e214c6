/*
 * Hosts the splash screen. It binds the splash image and the multi-state layout, gets its
 * presenter from the app's Dagger component, and carries out the presenter's navigation and dialog
 * calls. Launch extras are kept so that a later jump to HomeActivity receives them. Welcome opens
 * only after a configured delay, and the migration-error and update dialogs are both built with
 * AlertDialogBuilder.
 */
package com.zalviren.carbon.view.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.R2;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.welcome.WelcomeActivity;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.WindowHelper;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SplashScreenActivity extends BaseActivity<SplashActivityView, SplashActivityPresenter> implements SplashActivityView {

    @BindView(R2.id.imageSplash)
    protected AppCompatImageView imageSplash;
    @BindView(R2.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;

    /**
     * initPresenter returns this field, so it stays null until the inject call in initDagger has
     * run.
     */
    @Inject
    protected SplashActivityPresenter presenter;

    /**
     * Holds the launch extras from initExtras and is replaced by onNewIntent. When the latest
     * intent carried no extras it is null, and goToHome then starts HomeActivity without any.
     */
    @Nullable
    private Bundle extras;

    @Override
    protected SplashActivityView initBaseView() {
        return this;
    }

    @Override
    protected SplashActivityPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        CarbonApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void initExtras(@NonNull Bundle extras) {
        super.initExtras(extras);
        this.extras = extras;
    }

    @Override
    protected void initLayoutFlags() {
        super.initLayoutFlags();
        WindowHelper.i(getWindow(), true);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected void onBindView() {
        super.onBindView();

        RequestOptions options = RequestOptions.fitCenterTransform();
        GlideProvider.j(this, R.drawable.bg_splash, imageSplash, options);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.a(TAG, "onNewIntent() called with: intent = [" + intent + "]");
        // Overwriting the field here means a reused splash forwards the newest intent's extras to
        // home, or none if that intent had none.
        extras = intent.getExtras();
    }

    @Override
    public void goToHome() {
        // Both branches clear the task. With extras, the starter intent is built by hand so the
        // extras can be attached before starting.
        BaseActivity.CoreBuilder builder = new HomeActivity.Builder().clearTask(true);
        if (extras != null) {
            Intent intent = builder.getStarterIntent(this);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            builder.start(this);
        }
    }

    @Override
    public void goToSplash() {
        // Restarts this activity in a cleared task, and the migration dialog's retry button uses
        // it to run the startup check again.
        new Builder().clearTask(true).start(this);
    }

    @Override
    public void goToWelcome() {
        // The timer runs on the main thread for R.integer.splash_delay seconds, then
        // WelcomeActivity opens in a cleared task. The timer is registered through addDisposable
        // like the activity's other subscriptions.
        addDisposable(
                Completable
                        .timer(ResourceHelper.l(R.integer.splash_delay), TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                Logger.a(TAG, "onComplete() called");
                                new WelcomeActivity.Builder().clearTask(true).start(SplashScreenActivity.this);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(TAG, "onError: ", e);
                            }
                        })
        );
    }

    @Override
    public void showMigrationError() {
        // Offers retry, which restarts the splash, and log out, which asks the presenter to clear
        // the session and the migration key before going to welcome.
        dialogManager.showDialog(
                new AlertDialogBuilder()
                        .M(R.string.error)
                        .y(R.string.error_generic)
                        .j(false)
                        .J(R.string.retry).I((di, i) -> goToSplash())
                        .F(R.string.settings_log_out).E((di, i) -> presenter.logout())
        );
    }

    @Override
    public Completable showUpdateAppDialog(String url) {
        // The emitter is never completed or failed, so nothing chained after this Completable
        // runs; only the dialog appears.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                showStoreDialog(url);
            }
        });
    }

    private void showStoreDialog(String url) {
        dialogManager.showDialog(
                new AlertDialogBuilder()
                        .M(R.string.app_version_dialog_title)
                        .y(R.string.app_version_dialog_message)
                        .j(false)
                        .J(R.string.install).I(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Showing the same dialog again before opening the store URL keeps the
                        // update prompt on screen after the store link is opened.
                        showStoreDialog(url);
                        OpenUriProvider.l(SplashScreenActivity.this, url);
                    }
                })
        );
    }

    /**
     * Builder that goToSplash uses to relaunch this activity.
     */
    public static class Builder extends BaseActivity.CoreBuilder<Builder, SplashScreenActivity> {
        @Override
        protected Class<SplashScreenActivity> initClass() {
            return SplashScreenActivity.class;
        }
    }

}
