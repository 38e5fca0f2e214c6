package com.zalviren.carbon.dagger.controller.welcome;

import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.provider.manager.google.GoogleAuthInteractor;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor;
import com.zalviren.carbon.provider.manager.sso.SSOAuthInteractor;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;

import dagger.Component;

/**
 * The sign-up / profile form graph, on the app component's shared objects, and the sign-in services
 * the welcome screen offers.
 */
@Component(dependencies = AppComponent.class, modules = WelcomeControllerModule.class)
public interface WelcomeControllerComponent {

    void inject(UserInfoFragment userInfoFragment);

    GoogleAuthInteractor googleAuthInteractor();

    LinkedInAuthInteractor linkedInAuthInteractor();

    SSOAuthInteractor ssoAuthInteractor();

    WebexAuthInteractor webexAuthInteractor();
}
