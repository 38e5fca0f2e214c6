/*
 * Builds the user info form's presenter together with the LinkedIn and upload interactors it
 * needs, plus the Google and SSO sign-in interactors and an OpenUriProvider. The session manager,
 * user interactor, telemetry and network manager Single come from AppComponent. Every provider is
 * unscoped and constructs a new object per request, so the component calls them again for each
 * injection or accessor.
 */
package com.zalviren.carbon.dagger.controller.welcome;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.google.GoogleAuthInteractor;
import com.zalviren.carbon.provider.manager.google.GoogleAuthInteractorImpl;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.sso.SSOAuthInteractor;
import com.zalviren.carbon.provider.manager.sso.SSOAuthInteractorImpl;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractor;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.network.service.StorageService;
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenter;
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenterImpl;

import dagger.Module;
import dagger.Provides;
import io.reactivex.rxjava3.core.Single;

/**
 * The user info form's presenter and the interactors only it uses, and the sign-in services of the
 * welcome screen.
 */
@Module
public class WelcomeControllerModule {

    /**
     * The LinkedIn and upload interactors passed here come from this module's own providers below;
     * the rest come from the app component.
     */
    @Provides
    UserInfoFragmentPresenter provideUserInfoFragmentPresenter(SessionManager sessionManager, UserInteractor userInteractor,
                                                               LinkedInAuthInteractor linkedInAuthInteractor,
                                                               CarbonTelemetryListener telemetry, UploadInteractor uploadInteractor) {
        return new UserInfoFragmentPresenterImpl(sessionManager, userInteractor, linkedInAuthInteractor, telemetry, uploadInteractor);
    }

    /** LinkedIn's stand-in member has no photo here. */
    @Provides
    LinkedInAuthInteractor provideLinkedInAuthInteractor() {
        return new LinkedInAuthInteractorImpl(null);
    }

    @Provides
    GoogleAuthInteractor provideGoogleAuthInteractor() {
        return new GoogleAuthInteractorImpl();
    }

    @Provides
    SSOAuthInteractor provideSSOAuthInteractor() {
        return new SSOAuthInteractorImpl();
    }

    /**
     * flatMap defers the StorageService lookup until the upload interactor subscribes and the
     * network manager Single emits. An error from either Single reaches the interactor's
     * subscriber.
     */
    @Provides
    UploadInteractor provideUploadInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return new UploadInteractorImpl(carbonNetworkManagerSingle.flatMap(manager -> manager.getService(StorageService.class)));
    }

    /**
     * Takes no dependencies; the component injects a new OpenUriProvider into UserInfoFragment on
     * each inject() call.
     */
    @Provides
    OpenUriProvider provideOpenUriProvider() {
        return new OpenUriProvider();
    }
}
