package com.zalviren.carbon.dagger.controller.welcome;

import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;

import dagger.Component;

/**
 * The sign-up / profile form graph, on the app component's shared objects.
 */
@Component(dependencies = AppComponent.class, modules = WelcomeControllerModule.class)
public interface WelcomeControllerComponent {

    void inject(UserInfoFragment userInfoFragment);
}
