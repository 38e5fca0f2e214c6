/*
 * Implements WelcomeControllerComponent: a Builder collects the module and the required
 * AppComponent, and build() creates the implementation that holds both. Each accessor and inject()
 * call invokes the module's provider methods afresh and reads shared objects through
 * AppComponent's getters, checking every result for null. Nothing is cached, so two calls to
 * linkedInAuthInteractor() return separate instances, and the LinkedIn interactor given to the
 * form presenter is yet another.
 */
package com.zalviren.carbon.dagger.controller.welcome;

import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.provider.manager.google.GoogleAuthInteractor;
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor;
import com.zalviren.carbon.provider.manager.sso.SSOAuthInteractor;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;

import dagger.internal.Preconditions;

/**
 * The WelcomeControllerComponent graph in the shape Dagger writes it: the form's objects from its
 * module, the shared ones from the app component.
 */
public final class DaggerWelcomeControllerComponent {
  private DaggerWelcomeControllerComponent() {
  }

  /**
   * Callers must set appComponent before calling build(); setting the module is optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private WelcomeControllerModule welcomeControllerModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder welcomeControllerModule(WelcomeControllerModule welcomeControllerModule) {
      // A null argument is rejected at once, so it is reported at the call that passed it rather
      // than later in build().
      this.welcomeControllerModule = Preconditions.checkNotNull(welcomeControllerModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public WelcomeControllerComponent build() {
      // WelcomeControllerModule has a no-argument constructor, so when none was supplied a default
      // one is made here.
      if (welcomeControllerModule == null) {
        this.welcomeControllerModule = new WelcomeControllerModule();
      }
      // AppComponent has no default. If appComponent(...) was never called, this throws
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new WelcomeControllerComponentImpl(welcomeControllerModule, appComponent);
    }
  }

  private static final class WelcomeControllerComponentImpl implements WelcomeControllerComponent {
    private final WelcomeControllerModule welcomeControllerModule;

    private final AppComponent appComponent;

    private WelcomeControllerComponentImpl(WelcomeControllerModule welcomeControllerModule, AppComponent appComponent) {
      this.welcomeControllerModule = welcomeControllerModule;
      this.appComponent = appComponent;
    }

    @Override
    public void inject(UserInfoFragment userInfoFragment) {
      // The presenter is built bottom-up: the upload interactor is made from the app component's
      // network manager Single and a new LinkedIn interactor comes from the module. These go, with
      // the session manager, user interactor and telemetry, into the presenter; any null along the
      // way throws.
      userInfoFragment.presenterUserInfo = Preconditions.checkNotNullFromProvides(
          welcomeControllerModule.provideUserInfoFragmentPresenter(
              Preconditions.checkNotNullFromComponent(appComponent.sessionManager()),
              Preconditions.checkNotNullFromComponent(appComponent.userInteractor()),
              Preconditions.checkNotNullFromProvides(welcomeControllerModule.provideLinkedInAuthInteractor()),
              Preconditions.checkNotNullFromComponent(appComponent.telemetry()),
              Preconditions.checkNotNullFromProvides(welcomeControllerModule.provideUploadInteractor(
                  Preconditions.checkNotNullFromComponent(appComponent.carbonNetworkManager())))));
      userInfoFragment.openUriProvider = Preconditions.checkNotNullFromProvides(welcomeControllerModule.provideOpenUriProvider());
    }

    @Override
    public GoogleAuthInteractor googleAuthInteractor() {
      return Preconditions.checkNotNullFromProvides(welcomeControllerModule.provideGoogleAuthInteractor());
    }

    @Override
    public LinkedInAuthInteractor linkedInAuthInteractor() {
      return Preconditions.checkNotNullFromProvides(welcomeControllerModule.provideLinkedInAuthInteractor());
    }

    @Override
    public SSOAuthInteractor ssoAuthInteractor() {
      return Preconditions.checkNotNullFromProvides(welcomeControllerModule.provideSSOAuthInteractor());
    }

    @Override
    public WebexAuthInteractor webexAuthInteractor() {
      // Unlike the other three sign-in services, Webex is taken from the app component rather than
      // built by the module.
      return Preconditions.checkNotNullFromComponent(appComponent.webexAuthInteractor());
    }
  }
}
