/*
 * Supplies a HomeActivityPresenter on demand. get() resolves seven dependencies from its providers
 * and hands them, with the stored HomeControllerModule, to the module's
 * provideHomeActivityPresenter. The static provideHomeActivityPresenter wraps that call in
 * Preconditions.checkNotNullFromProvides, so a null from the module fails here instead of reaching
 * the caller. Nothing in this class caches the result, so each get() runs the module method again.
 */
package com.zalviren.carbon.dagger.controller.home;

import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.view.home.HomeActivityPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements the raw Provider type. get() still returns HomeActivityPresenter through Java's
 * covariant return types.
 */
public final class HomeControllerModule_ProvideHomeActivityPresenterFactory implements Provider {
  /**
   * Module whose provideHomeActivityPresenter is invoked on every get(). It is held for the
   * factory's lifetime.
   */
  private final HomeControllerModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  private final Provider<ConnectionInteractor> connectionInteractorProvider;

  private final Provider<FirestoreInteractor> firestoreInteractorProvider;

  private final Provider<CarbonReviewManager> carbonReviewManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  /**
   * Arguments are stored in the same positional order that get() later reads them. They must line
   * up with the module method's parameter list.
   */
  public HomeControllerModule_ProvideHomeActivityPresenterFactory(HomeControllerModule module,
      Provider<EventInteractor> eventInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ConnectionInteractor> connectionInteractorProvider,
      Provider<FirestoreInteractor> firestoreInteractorProvider,
      Provider<CarbonReviewManager> carbonReviewManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    this.module = module;
    this.eventInteractorProvider = eventInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.connectionInteractorProvider = connectionInteractorProvider;
    this.firestoreInteractorProvider = firestoreInteractorProvider;
    this.carbonReviewManagerProvider = carbonReviewManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.telemetryProvider = telemetryProvider;
  }

  /**
   * Calls each provider's get() left to right, event interactor first and telemetry last, on every
   * invocation. A provider that returns new objects therefore gives the presenter fresh
   * dependencies each time.
   */
  @Override
  public HomeActivityPresenter get() {
    return provideHomeActivityPresenter(module, eventInteractorProvider.get(), userInteractorProvider.get(), connectionInteractorProvider.get(), firestoreInteractorProvider.get(), carbonReviewManagerProvider.get(), sessionManagerProvider.get(), telemetryProvider.get());
  }

  /**
   * Static entry point that forwards its eight arguments unchanged to the constructor.
   */
  public static HomeControllerModule_ProvideHomeActivityPresenterFactory create(
      HomeControllerModule module, Provider<EventInteractor> eventInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ConnectionInteractor> connectionInteractorProvider,
      Provider<FirestoreInteractor> firestoreInteractorProvider,
      Provider<CarbonReviewManager> carbonReviewManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    return new HomeControllerModule_ProvideHomeActivityPresenterFactory(module, eventInteractorProvider, userInteractorProvider, connectionInteractorProvider, firestoreInteractorProvider, carbonReviewManagerProvider, sessionManagerProvider, telemetryProvider);
  }

  /**
   * Usable without a factory instance when the caller already holds all seven dependencies.
   */
  public static HomeActivityPresenter provideHomeActivityPresenter(HomeControllerModule module,
      EventInteractor eventInteractor, UserInteractor userInteractor,
      ConnectionInteractor connectionInteractor, FirestoreInteractor firestoreInteractor,
      CarbonReviewManager carbonReviewManager, SessionManager sessionManager,
      CarbonTelemetryListener telemetry) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // successful call always yields a non-null presenter.
    return Preconditions.checkNotNullFromProvides(module.provideHomeActivityPresenter(eventInteractor, userInteractor, connectionInteractor, firestoreInteractor, carbonReviewManager, sessionManager, telemetry));
  }
}
