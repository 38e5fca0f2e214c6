/*
 * Declares what the singleton graph built from AppModule exposes: one injection method for the
 * splash screen and accessors for shared objects. Every accessor maps to a @Singleton binding, so
 * repeated calls return the same instance for the life of the component. The first call to any
 * accessor builds that object and whatever it depends on.
 */
package com.zalviren.carbon.dagger.app;

import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import dagger.Component;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Singleton;

/**
 * The app-wide graph (CarbonApp.getAppComponent()). It injects the splash and hands its shared
 * objects to the welcome and home components that depend on it.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * Fills the splash screen's presenter. Each call builds a new presenter, whose dependencies
     * are the shared singletons.
     */
    void inject(SplashScreenActivity activity);

    /**
     * A detached copy read from Realm when first requested. Later changes to the stored row do not
     * show through it.
     */
    SessionManager sessionManager();

    /**
     * CarbonApp calls this in onCreate so the local store is set up before any screen uses the
     * graph.
     */
    RealmInteractor realmInteractor();

    /**
     * A Single that always emits the same manager instance to every subscriber.
     */
    Single<CarbonNetworkManager> carbonNetworkManager();

    UserInteractor userInteractor();

    CarbonReviewManager carbonReviewManager();

    CarbonTelemetryListener telemetry();

    FirebaseAuthInteractor firebaseAuthInteractor();

    WebexAuthInteractor webexAuthInteractor();

    AttendeeHolderInteractor attendeeHolderInteractor();

    FirestoreInteractor firestoreInteractor();
}
