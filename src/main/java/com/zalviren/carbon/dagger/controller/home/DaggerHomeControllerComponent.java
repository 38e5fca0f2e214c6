package com.zalviren.carbon.dagger.controller.home;

import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The HomeControllerComponent graph in the shape Dagger writes it: the home's objects from its
 * module, the shared ones from the app component. One event interactor per home component.
 */
public final class DaggerHomeControllerComponent {
  private DaggerHomeControllerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private HomeControllerModule homeControllerModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder homeControllerModule(HomeControllerModule homeControllerModule) {
      this.homeControllerModule = Preconditions.checkNotNull(homeControllerModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public HomeControllerComponent build() {
      if (homeControllerModule == null) {
        this.homeControllerModule = new HomeControllerModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new HomeControllerComponentImpl(homeControllerModule, appComponent);
    }
  }

  private static final class HomeControllerComponentImpl implements HomeControllerComponent {
    private final Provider<EventInteractor> provideEventInteractorProvider;

    private HomeControllerComponentImpl(HomeControllerModule module, AppComponent appComponent) {
      this.provideEventInteractorProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(
          module.provideEventInteractor(appComponent.sessionManager(), appComponent.realmInteractor(),
              appComponent.carbonNetworkManager(), module.provideRealTimeManager(),
              appComponent.carbonReviewManager(), appComponent.telemetry(),
              appComponent.attendeeHolderInteractor())));
    }

    @Override
    public EventInteractor eventInteractor() {
      return provideEventInteractorProvider.get();
    }
  }
}
