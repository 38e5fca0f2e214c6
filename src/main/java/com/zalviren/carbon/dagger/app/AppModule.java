/*
 * Supplies every binding of the app graph from the one CarbonApp it is built with. Most bindings
 * are @Singleton, so each object is made once and shared; the splash presenter is made fresh per
 * injection. The network manager is wrapped in a Single, and each backend interactor receives a
 * Single derived from it with flatMap. Those interactors therefore obtain their service only when
 * they subscribe. Creation order follows parameters: SessionManager asks for RealmInteractor, so
 * Realm is set up before the session row is read.
 */
package com.zalviren.carbon.dagger.app;

import android.content.Context;

import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor;
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractorImpl;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractorImpl;
import com.zalviren.carbon.provider.manager.firestore.crypto.CryptoInteractor;
import com.zalviren.carbon.provider.manager.firestore.crypto.CryptoInteractorImpl;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.segment.SegmentManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractorImpl;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractor;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractorImpl;
import com.zalviren.carbon.provider.network.service.AnnouncementGraphQlService;
import com.zalviren.carbon.provider.network.service.ConnectionService;
import com.zalviren.carbon.provider.network.service.EventService;
import com.zalviren.carbon.provider.network.service.FirestoreService;
import com.zalviren.carbon.provider.network.service.MeetingService;
import com.zalviren.carbon.provider.network.service.UserService;
import com.zalviren.carbon.view.splash.SplashActivityPresenter;
import com.zalviren.carbon.view.splash.SplashActivityPresenterImpl;

import dagger.Module;
import dagger.Provides;

import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;

import javax.inject.Singleton;

/**
 * The app-wide objects: the local store, the stored session, the backend, the interactors the splash
 * checks with, telemetry and Firebase sign-in. The services come from the network manager's Retrofit.
 */
@Module
public class AppModule {

    /**
     * The application instance. It serves as the graph's Context and as the owner of the shared
     * review manager.
     */
    private final CarbonApp app;

    public AppModule(CarbonApp app) {
        this.app = app;
    }

    /**
     * Returns the application, not an activity, so singletons holding this Context can live as
     * long as the process.
     */
    @Provides
    @Singleton
    Context provideContext() {
        return app;
    }

    /**
     * Sets up Realm (configuration, migrations) on creation.
     */
    @Provides
    @Singleton
    RealmInteractor provideRealmInteractor(Context context) {
        return new RealmInteractorImpl(context);
    }

    /**
     * The stored session (a detached copy), or an empty one when nobody has signed in.
     */
    @Provides
    @Singleton
    SessionManager provideSessionManager(RealmInteractor realmInteractor) {
        // realmInteractor is not read here. Requesting it makes the graph create the
        // RealmInteractor first, so the default Realm instance is configured before it is opened.
        // try-with-resources closes the Realm once the copy is made.
        try (Realm realm = Realm.getDefaultInstance()) {
            SessionManager stored = realm.where(SessionManager.class).findFirst();
            // copyFromRealm returns an unmanaged object that stays usable after the Realm closes.
            // With no stored row, a new empty SessionManager is returned.
            return stored != null ? realm.copyFromRealm(stored) : new SessionManager();
        }
    }

    @Provides
    @Singleton
    Single<CarbonNetworkManager> provideCarbonNetworkManager(SessionManager sessionManager) {
        // The manager is constructed here, at provide time, not on subscription. Single.just then
        // hands that one instance to every subscriber.
        return Single.just(new CarbonNetworkManager(sessionManager));
    }

    @Provides
    @Singleton
    CarbonReviewManager provideCarbonReviewManager() {
        // Delegates to CarbonApp's lazy synchronized getter. The graph and the app's dialog
        // manager therefore share one CarbonReviewManager.
        return app.getCarbonReviewManager();
    }

    @Provides
    @Singleton
    CarbonTelemetryListener provideTelemetry() {
        // The same SegmentManager object that CarbonApp initializes in onCreate before building
        // the graph.
        return SegmentManager.instance;
    }

    @Provides
    @Singleton
    RealTimeManager provideRealTimeManager() {
        // One shared RealTimeManager, used by both the event and the connection interactors.
        return new RealTimeManager(true);
    }

    @Provides
    @Singleton
    AttendeeHolderInteractor provideAttendeeHolderInteractor() {
        return new AttendeeHolderInteractorImpl();
    }

    @Provides
    @Singleton
    WebexAuthInteractor provideWebexAuthInteractor() {
        return new WebexAuthInteractorImpl();
    }

    @Provides
    @Singleton
    FirebaseAuthInteractor provideFirebaseAuthInteractor() {
        return new FirebaseAuthInteractorImpl();
    }

    @Provides
    @Singleton
    CryptoInteractor provideCryptoInteractor() {
        return new CryptoInteractorImpl();
    }

    @Provides
    @Singleton
    MeetingInteractor provideMeetingInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        // The interactor receives a Single that asks the manager for MeetingService each time it
        // is subscribed to.
        return new MeetingInteractorImpl(carbonNetworkManagerSingle.flatMap(manager -> manager.getService(MeetingService.class)));
    }

    @Provides
    @Singleton
    UserInteractor provideUserInteractor(SessionManager sessionManager, RealmInteractor realmInteractor,
                                         Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                         CarbonTelemetryListener telemetry, WebexAuthInteractor webexAuthInteractor) {
        // The user interactor gets the shared session, the store, the user service Single,
        // telemetry and the Webex sign-in.
        return new UserInteractorImpl(sessionManager, realmInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(UserService.class)),
                telemetry, webexAuthInteractor);
    }

    @Provides
    @Singleton
    EventInteractor provideEventInteractor(SessionManager sessionManager, RealmInteractor realmInteractor,
                                           Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                           RealTimeManager realTimeManager, CarbonReviewManager carbonReviewManager,
                                           CarbonTelemetryListener telemetry,
                                           AttendeeHolderInteractor attendeeHolderInteractor) {
        // The event interactor receives two service Singles from the same manager: the REST
        // EventService and the announcement GraphQL service.
        return new EventInteractorImpl(sessionManager, realmInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(EventService.class)),
                realTimeManager, carbonReviewManager, telemetry, attendeeHolderInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(AnnouncementGraphQlService.class)));
    }

    @Provides
    @Singleton
    ConnectionInteractor provideConnectionInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                                     MeetingInteractor meetingInteractor,
                                                     RealTimeManager realTimeManager) {
        // Depends on the MeetingInteractor singleton, so building this also builds the meeting
        // interactor.
        return new ConnectionInteractorImpl(
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(ConnectionService.class)),
                meetingInteractor, realTimeManager);
    }

    @Provides
    @Singleton
    FirestoreInteractor provideFirestoreInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                                   UserInteractor userInteractor, CryptoInteractor cryptoInteractor) {
        // Depends on the UserInteractor and CryptoInteractor singletons as well as the Firestore
        // service Single.
        return new FirestoreInteractorImpl(
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(FirestoreService.class)),
                userInteractor, cryptoInteractor);
    }

    @Provides
    SplashActivityPresenter provideSplashActivityPresenter(SessionManager sessionManager, UserInteractor userInteractor,
                                                           EventInteractor eventInteractor,
                                                           ConnectionInteractor connectionInteractor,
                                                           CryptoInteractor cryptoInteractor,
                                                           CarbonReviewManager carbonReviewManager,
                                                           CarbonTelemetryListener telemetry,
                                                           FirebaseAuthInteractor firebaseAuthInteractor) {
        return new SplashActivityPresenterImpl(sessionManager, userInteractor, eventInteractor, connectionInteractor,
                cryptoInteractor, carbonReviewManager, telemetry, firebaseAuthInteractor);
    }
}
