/*
 * Implements AppComponent with a builder that requires an AppModule and an inner component that
 * holds one cached provider per binding. Construction only creates providers; no object is built
 * until an accessor, inject or another provider asks for it. Each provider is a SwitchingProvider
 * whose id picks the module method to call, wrapped in DoubleCheck so the first result is kept for
 * every later caller. Dependencies are fetched through the same cached providers, so shared
 * objects such as SessionManager are created once however many bindings use them.
 */
package com.zalviren.carbon.dagger.app;

import android.content.Context;

import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.firestore.crypto.CryptoInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.view.splash.SplashActivityPresenter;
import com.zalviren.carbon.view.splash.SplashScreenActivity;
import com.zalviren.carbon.view.splash.SplashScreenActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

/**
 * The AppComponent graph as Dagger writes it in fast-init mode: one SwitchingProvider per binding,
 * scoped bindings wrapped in DoubleCheck so each is made once.
 */
public final class DaggerAppComponent {
  /**
   * Not instantiable; builder() is the only entry point.
   */
  private DaggerAppComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Throws NullPointerException on a null module, so the failure shows at the call site rather
     * than later in a provider.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called, since every binding comes
      // from the module.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Holds the module and one DoubleCheck provider per scoped binding, sixteen in all, numbered 0
   * to 15.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppModule appModule;

    /**
     * Passed to each SwitchingProvider so it can reach the module and the other providers at get()
     * time.
     */
    private final AppComponentImpl appComponentImpl = this;

    private Provider<Context> provideContextProvider;

    private Provider<RealmInteractor> provideRealmInteractorProvider;

    private Provider<SessionManager> provideSessionManagerProvider;

    private Provider<Single<CarbonNetworkManager>> provideCarbonNetworkManagerProvider;

    private Provider<CarbonTelemetryListener> provideTelemetryProvider;

    private Provider<WebexAuthInteractor> provideWebexAuthInteractorProvider;

    private Provider<UserInteractor> provideUserInteractorProvider;

    private Provider<RealTimeManager> provideRealTimeManagerProvider;

    private Provider<CarbonReviewManager> provideCarbonReviewManagerProvider;

    private Provider<AttendeeHolderInteractor> provideAttendeeHolderInteractorProvider;

    private Provider<EventInteractor> provideEventInteractorProvider;

    private Provider<MeetingInteractor> provideMeetingInteractorProvider;

    private Provider<ConnectionInteractor> provideConnectionInteractorProvider;

    private Provider<CryptoInteractor> provideCryptoInteractorProvider;

    private Provider<FirebaseAuthInteractor> provideFirebaseAuthInteractorProvider;

    private Provider<FirestoreInteractor> provideFirestoreInteractorProvider;

    /**
     * initialize must run here, before the component is returned, because every accessor and
     * SwitchingProvider reads these provider fields.
     */
    private AppComponentImpl(AppModule appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam) {
      // Ids need not follow assignment order: a SwitchingProvider looks up the fields it needs
      // only when get() runs, and by then all are set. For example, sessionManager() runs id 2,
      // which gets id 0, which gets id 1. The chain builds Context, then RealmInteractorImpl, then
      // opens Realm.
      this.provideContextProvider = DoubleCheck.provider(new SwitchingProvider<Context>(appComponentImpl, 1));
      this.provideRealmInteractorProvider = DoubleCheck.provider(new SwitchingProvider<RealmInteractor>(appComponentImpl, 0));
      this.provideSessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<SessionManager>(appComponentImpl, 2));
      this.provideCarbonNetworkManagerProvider = DoubleCheck.provider(new SwitchingProvider<Single<CarbonNetworkManager>>(appComponentImpl, 3));
      this.provideTelemetryProvider = DoubleCheck.provider(new SwitchingProvider<CarbonTelemetryListener>(appComponentImpl, 4));
      this.provideWebexAuthInteractorProvider = DoubleCheck.provider(new SwitchingProvider<WebexAuthInteractor>(appComponentImpl, 5));
      this.provideUserInteractorProvider = DoubleCheck.provider(new SwitchingProvider<UserInteractor>(appComponentImpl, 6));
      this.provideRealTimeManagerProvider = DoubleCheck.provider(new SwitchingProvider<RealTimeManager>(appComponentImpl, 7));
      this.provideCarbonReviewManagerProvider = DoubleCheck.provider(new SwitchingProvider<CarbonReviewManager>(appComponentImpl, 8));
      this.provideAttendeeHolderInteractorProvider = DoubleCheck.provider(new SwitchingProvider<AttendeeHolderInteractor>(appComponentImpl, 9));
      this.provideEventInteractorProvider = DoubleCheck.provider(new SwitchingProvider<EventInteractor>(appComponentImpl, 10));
      this.provideMeetingInteractorProvider = DoubleCheck.provider(new SwitchingProvider<MeetingInteractor>(appComponentImpl, 11));
      this.provideConnectionInteractorProvider = DoubleCheck.provider(new SwitchingProvider<ConnectionInteractor>(appComponentImpl, 12));
      this.provideCryptoInteractorProvider = DoubleCheck.provider(new SwitchingProvider<CryptoInteractor>(appComponentImpl, 13));
      this.provideFirebaseAuthInteractorProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseAuthInteractor>(appComponentImpl, 14));
      this.provideFirestoreInteractorProvider = DoubleCheck.provider(new SwitchingProvider<FirestoreInteractor>(appComponentImpl, 15));
    }

    /**
     * Unscoped, so every call builds a new presenter. Its eight arguments come from the cached
     * providers, and the call builds any of them not yet made.
     */
    private SplashActivityPresenter splashActivityPresenter() {
      return Preconditions.checkNotNullFromProvides(appModule.provideSplashActivityPresenter(provideSessionManagerProvider.get(), provideUserInteractorProvider.get(), provideEventInteractorProvider.get(), provideConnectionInteractorProvider.get(), provideCryptoInteractorProvider.get(), provideCarbonReviewManagerProvider.get(), provideTelemetryProvider.get(), provideFirebaseAuthInteractorProvider.get()));
    }

    @Override
    public void inject(SplashScreenActivity activity) {
      // Delegates to the member-injection helper, which sets the presenter field.
      injectSplashScreenActivity(activity);
    }

    @Override
    public SessionManager sessionManager() {
      // Returns the cached SessionManager. The first call also creates the RealmInteractor,
      // through provider id 2.
      return provideSessionManagerProvider.get();
    }

    @Override
    public RealmInteractor realmInteractor() {
      // The first call runs provider id 0, which constructs RealmInteractorImpl with the
      // application Context.
      return provideRealmInteractorProvider.get();
    }

    @Override
    public Single<CarbonNetworkManager> carbonNetworkManager() {
      // The first call builds the SessionManager and then the CarbonNetworkManager.
      return provideCarbonNetworkManagerProvider.get();
    }

    @Override
    public UserInteractor userInteractor() {
      // The first call builds the session, the store, the network Single, telemetry and Webex
      // sign-in, if they are not yet made.
      return provideUserInteractorProvider.get();
    }

    @Override
    public CarbonReviewManager carbonReviewManager() {
      return provideCarbonReviewManagerProvider.get();
    }

    @Override
    public CarbonTelemetryListener telemetry() {
      return provideTelemetryProvider.get();
    }

    @Override
    public FirebaseAuthInteractor firebaseAuthInteractor() {
      return provideFirebaseAuthInteractorProvider.get();
    }

    @Override
    public WebexAuthInteractor webexAuthInteractor() {
      return provideWebexAuthInteractorProvider.get();
    }

    @Override
    public AttendeeHolderInteractor attendeeHolderInteractor() {
      return provideAttendeeHolderInteractorProvider.get();
    }

    @Override
    public FirestoreInteractor firestoreInteractor() {
      return provideFirestoreInteractorProvider.get();
    }

    private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
      // The presenter is built before it is set, so any failure in the graph surfaces during
      // inject.
      SplashScreenActivity_MembersInjector.injectPresenter(instance, splashActivityPresenter());
      return instance;
    }

    /**
     * A single provider class serves every binding. The id chooses which module method get()
     * calls, instead of one class per binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Reads the module from the component at each call; the module itself holds no per-binding
        // state.
        AppModule module = appComponentImpl.appModule;
        switch (id) {
          // Each case fetches its dependencies through the component's DoubleCheck providers, so
          // shared dependencies are reused rather than rebuilt. checkNotNullFromProvides throws if
          // the module returns null.
          case 0: // RealmInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideRealmInteractor(appComponentImpl.provideContextProvider.get()));

          case 1: // Context
          return (T) Preconditions.checkNotNullFromProvides(module.provideContext());

          case 2: // SessionManager
          // Fetching the RealmInteractor first guarantees Realm is configured before
          // provideSessionManager opens it.
          return (T) Preconditions.checkNotNullFromProvides(module.provideSessionManager(appComponentImpl.provideRealmInteractorProvider.get()));

          case 3: // Single<CarbonNetworkManager>
          return (T) Preconditions.checkNotNullFromProvides(module.provideCarbonNetworkManager(appComponentImpl.provideSessionManagerProvider.get()));

          case 4: // CarbonTelemetryListener
          return (T) Preconditions.checkNotNullFromProvides(module.provideTelemetry());

          case 5: // WebexAuthInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideWebexAuthInteractor());

          case 6: // UserInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideUserInteractor(appComponentImpl.provideSessionManagerProvider.get(), appComponentImpl.provideRealmInteractorProvider.get(), appComponentImpl.provideCarbonNetworkManagerProvider.get(), appComponentImpl.provideTelemetryProvider.get(), appComponentImpl.provideWebexAuthInteractorProvider.get()));

          case 7: // RealTimeManager
          return (T) Preconditions.checkNotNullFromProvides(module.provideRealTimeManager());

          case 8: // CarbonReviewManager
          return (T) Preconditions.checkNotNullFromProvides(module.provideCarbonReviewManager());

          case 9: // AttendeeHolderInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideAttendeeHolderInteractor());

          case 10: // EventInteractor
          // EventInteractor needs seven dependencies. Asking for it first can build
          // RealTimeManager, the review manager and the attendee holder if nothing has made them
          // yet.
          return (T) Preconditions.checkNotNullFromProvides(module.provideEventInteractor(appComponentImpl.provideSessionManagerProvider.get(), appComponentImpl.provideRealmInteractorProvider.get(), appComponentImpl.provideCarbonNetworkManagerProvider.get(), appComponentImpl.provideRealTimeManagerProvider.get(), appComponentImpl.provideCarbonReviewManagerProvider.get(), appComponentImpl.provideTelemetryProvider.get(), appComponentImpl.provideAttendeeHolderInteractorProvider.get()));

          case 11: // MeetingInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideMeetingInteractor(appComponentImpl.provideCarbonNetworkManagerProvider.get()));

          case 12: // ConnectionInteractor
          // Needs the MeetingInteractor provider (id 11), which in turn needs the network manager
          // Single (id 3).
          return (T) Preconditions.checkNotNullFromProvides(module.provideConnectionInteractor(appComponentImpl.provideCarbonNetworkManagerProvider.get(), appComponentImpl.provideMeetingInteractorProvider.get(), appComponentImpl.provideRealTimeManagerProvider.get()));

          case 13: // CryptoInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideCryptoInteractor());

          case 14: // FirebaseAuthInteractor
          return (T) Preconditions.checkNotNullFromProvides(module.provideFirebaseAuthInteractor());

          case 15: // FirestoreInteractor
          // Needs the UserInteractor (id 6) and CryptoInteractor (id 13) singletons besides the
          // network Single.
          return (T) Preconditions.checkNotNullFromProvides(module.provideFirestoreInteractor(appComponentImpl.provideCarbonNetworkManagerProvider.get(), appComponentImpl.provideUserInteractorProvider.get(), appComponentImpl.provideCryptoInteractorProvider.get()));

          // Only ids 0 to 15 are created in initialize. Any other id throws AssertionError
          // carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
