package com.zalviren.carbon.dagger.controller.welcome;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractor;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenter;
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenterImpl;

import dagger.Module;
import dagger.Provides;

/**
 * The user info form's presenter and the interactors only it uses.
 */
@Module
public class WelcomeControllerModule {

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
    UploadInteractor provideUploadInteractor() {
        return new UploadInteractorImpl();
    }

    @Provides
    OpenUriProvider provideOpenUriProvider() {
        return new OpenUriProvider();
    }
}
