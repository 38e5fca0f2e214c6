/*
 * Supplies the presenters of the Me page's toolbar and its settings screen. Both are unscoped, so
 * each injected fragment builds its own presenter. The interactors, session manager, review
 * manager and telemetry listener they take are not bound here and must come from the parent graph.
 */
package com.zalviren.carbon.dagger.controller.home.me;

import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.me.MeToolbarPresenter;
import com.zalviren.carbon.view.home.pages.me.MeToolbarPresenterImpl;
import com.zalviren.carbon.view.home.pages.me.settings.SettingsPresenter;
import com.zalviren.carbon.view.home.pages.me.settings.SettingsPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class MeModule {

    @Provides
    public MeToolbarPresenter provideMeToolbarPresenter(UserInteractor userInteractor, AccountInteractor accountInteractor) {
        return new MeToolbarPresenterImpl(userInteractor, accountInteractor);
    }

    /**
     * Only the settings presenter is given the session manager, Firebase auth, review manager and
     * telemetry listener, in the order SettingsPresenterImpl's constructor takes them.
     */
    @Provides
    public SettingsPresenter provideSettingsPresenter(UserInteractor userInteractor, SessionManager sessionManager,
                                               FirebaseAuthInteractor firebaseAuthInteractor,
                                               CarbonReviewManager carbonReviewManager,
                                               CarbonTelemetryListener telemetry) {
        return new SettingsPresenterImpl(userInteractor, sessionManager, firebaseAuthInteractor, carbonReviewManager,
                telemetry);
    }
}
