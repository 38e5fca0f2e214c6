/*
 * Builds the home screen's presenter and the interactors it and the subcomponents depend on. Each
 * network-backed interactor receives a Single of its Retrofit-style service, made by flatMapping
 * the shared Single<CarbonNetworkManager> onto getService for that service class. No provide
 * method is scoped, so Dagger calls it again for every injection point and every request.
 * Dependencies chain inside the module: the presenter needs the event, user and connection
 * interactors, and the connection interactor needs the meeting interactor. SessionManager,
 * RealmInteractor, telemetry and the network manager Single are not bound here and must come from
 * the component's dependency.
 */
package com.zalviren.carbon.dagger.controller.home;

import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.item.ItemInteractor;
import com.zalviren.carbon.provider.network.interactor.item.ItemInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractor;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.shake.ShakeInteractor;
import com.zalviren.carbon.provider.network.interactor.shake.ShakeInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractor;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor;
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractorImpl;
import com.zalviren.carbon.provider.network.service.AccountService;
import com.zalviren.carbon.provider.network.service.AnnouncementGraphQlService;
import com.zalviren.carbon.provider.network.service.AttendeeService;
import com.zalviren.carbon.provider.network.service.ConnectionService;
import com.zalviren.carbon.provider.network.service.EventService;
import com.zalviren.carbon.provider.network.service.ItemService;
import com.zalviren.carbon.provider.network.service.MeetingService;
import com.zalviren.carbon.provider.network.service.SessionService;
import com.zalviren.carbon.provider.network.service.StorageService;
import com.zalviren.carbon.provider.network.service.UserService;
import com.zalviren.carbon.provider.network.service.WallService;
import com.zalviren.carbon.view.home.HomeActivityPresenter;
import com.zalviren.carbon.view.home.HomeActivityPresenterImpl;

import dagger.Module;
import dagger.Provides;

import io.reactivex.rxjava3.core.Single;

/**
 * The signed-in home's interactors, each on its service from the network manager's Retrofit (the
 * provide methods HomeControllerModule_MembersInjector calls).
 */
@Module
public class HomeControllerModule {

    /**
     * The presenter is the only consumer here of FirestoreInteractor and CarbonReviewManager.
     * Building it pulls in a fresh EventInteractor, UserInteractor and ConnectionInteractor, the
     * last of which in turn builds its own MeetingInteractor.
     */
    @Provides
    HomeActivityPresenter provideHomeActivityPresenter(EventInteractor eventInteractor, UserInteractor userInteractor,
                                                       ConnectionInteractor connectionInteractor,
                                                       FirestoreInteractor firestoreInteractor,
                                                       CarbonReviewManager carbonReviewManager,
                                                       SessionManager sessionManager,
                                                       CarbonTelemetryListener telemetry) {
        return new HomeActivityPresenterImpl(eventInteractor, userInteractor, connectionInteractor, firestoreInteractor,
                carbonReviewManager, sessionManager, telemetry);
    }

    /**
     * Unscoped, so instances are not shared. For example, providing one ShakeInteractor calls this
     * method twice: once for the ShakeInteractor itself and once for the EventInteractor it
     * receives. The two therefore hold different RealTimeManager objects, and state kept in one is
     * not seen by the other.
     */
    @Provides
    RealTimeManager provideRealTimeManager() {
        return new RealTimeManager();
    }

    @Provides
    ShakeInteractor provideShakeInteractor(EventInteractor eventInteractor, RealTimeManager realTimeManager) {
        return new ShakeInteractorImpl(eventInteractor, realTimeManager);
    }

    @Provides
    UserInteractor provideUserInteractor(SessionManager sessionManager, RealmInteractor realmInteractor,
                                         Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                         CarbonTelemetryListener telemetry, WebexAuthInteractor webexAuthInteractor) {
        // flatMap defers the service lookup: nothing happens until the interactor subscribes. At
        // that point the network manager Single emits and its getService Single supplies the
        // UserService. An error from either Single reaches the interactor's subscriber.
        return new UserInteractorImpl(sessionManager, realmInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(UserService.class)),
                telemetry, webexAuthInteractor);
    }

    @Provides
    EventInteractor provideEventInteractor(SessionManager sessionManager, RealmInteractor realmInteractor,
                                           Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                           RealTimeManager realTimeManager, CarbonReviewManager carbonReviewManager,
                                           CarbonTelemetryListener telemetry,
                                           AttendeeHolderInteractor attendeeHolderInteractor) {
        // Two services are derived from the same source Single, so subscribing to each of them
        // subscribes to carbonNetworkManagerSingle separately. AttendeeHolderInteractor is not
        // bound in this module.
        return new EventInteractorImpl(sessionManager, realmInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(EventService.class)),
                realTimeManager, carbonReviewManager, telemetry, attendeeHolderInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(AnnouncementGraphQlService.class)));
    }

    @Provides
    MeetingInteractor provideMeetingInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                               RealTimeManager realTimeManager) {
        return new MeetingInteractorImpl(carbonNetworkManagerSingle.flatMap(manager -> manager.getService(MeetingService.class)));
    }

    @Provides
    ConnectionInteractor provideConnectionInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                                     MeetingInteractor meetingInteractor,
                                                     RealTimeManager realTimeManager) {
        // The MeetingInteractor comes from provideMeetingInteractor, so it is a new one built for
        // this ConnectionInteractor alone.
        return new ConnectionInteractorImpl(
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(ConnectionService.class)),
                meetingInteractor, realTimeManager);
    }

    @Provides
    AccountInteractor provideAccountInteractor(SessionManager sessionManager, RealmInteractor realmInteractor,
                                               Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        // Of the network-backed interactors here, only the account, user and event interactors
        // also get the session manager and the local Realm store.
        return new AccountInteractorImpl(sessionManager, realmInteractor,
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(AccountService.class)));
    }

    @Provides
    WallInteractor provideWallInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return new WallInteractorImpl(carbonNetworkManagerSingle.flatMap(manager -> manager.getService(WallService.class)));
    }

    @Provides
    UploadInteractor provideUploadInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return new UploadInteractorImpl(carbonNetworkManagerSingle.flatMap(manager -> manager.getService(StorageService.class)));
    }

    @Provides
    ItemInteractor provideItemInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return new ItemInteractorImpl(carbonNetworkManagerSingle.flatMap(manager -> manager.getService(ItemService.class)));
    }

    @Provides
    SessionInteractor provideSessionInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle,
                                               AttendeeHolderInteractor attendeeHolderInteractor) {
        // Shares the AttendeeHolderInteractor dependency with provideEventInteractor. Whether both
        // receive the same instance depends on how that type is bound outside this module.
        return new SessionInteractorImpl(
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(SessionService.class)),
                attendeeHolderInteractor);
    }

    @Provides
    AttendeeInteractor provideAttendeeInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return new AttendeeInteractorImpl(
                carbonNetworkManagerSingle.flatMap(manager -> manager.getService(AttendeeService.class)));
    }

    @Provides
    VideoChatInteractor provideVideoChatInteractor(Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
        return new VideoChatInteractorImpl();
    }
}
