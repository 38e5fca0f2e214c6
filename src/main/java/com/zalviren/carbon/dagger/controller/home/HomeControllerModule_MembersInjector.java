/*
 * Supplies a HomeControllerModule with its dependencies by calling thirteen of its provide methods
 * once each, in a fixed order, with values pulled from thirty-five Provider fields. The
 * constructor and create take the providers as one long positional list and store them unchanged,
 * and injectMembers is the only place they are read. Every field feeds exactly one provide call,
 * so a dependency type needed by several methods is fetched separately for each one rather than
 * shared. Each provide call also has a public static wrapper that takes already resolved values,
 * so a caller can reach the module method without going through providers.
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
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.item.ItemInteractor;
import com.zalviren.carbon.provider.network.interactor.meeting.MeetingInteractor;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.zalviren.carbon.provider.network.interactor.shake.ShakeInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.HomeActivityPresenter;

import dagger.MembersInjector;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

public final class HomeControllerModule_MembersInjector implements MembersInjector<HomeControllerModule> {
  /**
   * The first seven providers, through telemetryProvider, are read only for the
   * provideHomeActivityPresenter call. The presenter's EventInteractor, UserInteractor and
   * ConnectionInteractor therefore come from these providers, not from the results of the later
   * provide calls in the same injectMembers pass.
   */
  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  private final Provider<ConnectionInteractor> connectionInteractorProvider;

  private final Provider<FirestoreInteractor> firestoreInteractorProvider;

  private final Provider<CarbonReviewManager> carbonReviewManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  /**
   * Read only for provideShakeInteractor, together with realTimeManagerProvider. A second
   * EventInteractor provider exists because each provide call reads its own fields.
   */
  private final Provider<EventInteractor> eventInteractorProvider2;

  private final Provider<RealTimeManager> realTimeManagerProvider;

  /**
   * The four SessionManager providers go one each to the presenter, user, event and account calls,
   * in that order.
   */
  private final Provider<SessionManager> sessionManagerProvider2;

  private final Provider<RealmInteractor> realmInteractorProvider;

  /**
   * Ten Single<CarbonNetworkManager> providers are numbered by the order of their calls in
   * injectMembers. This unnumbered one feeds provideUserInteractor, 2 feeds event, 3 meeting, 4
   * connection, 5 account, 6 wall, 7 item, 8 session, 9 attendee and 10 video chat.
   */
  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider2;

  private final Provider<WebexAuthInteractor> webexAuthInteractorProvider;

  private final Provider<SessionManager> sessionManagerProvider3;

  private final Provider<RealmInteractor> realmInteractorProvider2;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider2;

  private final Provider<RealTimeManager> realTimeManagerProvider2;

  private final Provider<CarbonReviewManager> carbonReviewManagerProvider2;

  private final Provider<CarbonTelemetryListener> telemetryProvider3;

  /**
   * Feeds provideEventInteractor. Its counterpart attendeeHolderInteractorProvider2 feeds
   * provideSessionInteractor.
   */
  private final Provider<AttendeeHolderInteractor> attendeeHolderInteractorProvider;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider3;

  private final Provider<RealTimeManager> realTimeManagerProvider3;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider4;

  /**
   * Feeds provideConnectionInteractor. The MeetingInteractor passed there comes from this
   * provider, not from the provideMeetingInteractor call made just before it.
   */
  private final Provider<MeetingInteractor> meetingInteractorProvider;

  private final Provider<RealTimeManager> realTimeManagerProvider4;

  private final Provider<SessionManager> sessionManagerProvider4;

  private final Provider<RealmInteractor> realmInteractorProvider3;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider5;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider6;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider7;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider8;

  private final Provider<AttendeeHolderInteractor> attendeeHolderInteractorProvider2;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider9;

  private final Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider10;

  /**
   * Providers are bound by position only. Swapping two arguments of the same type, for example
   * carbonNetworkManagerSingleProvider6 and 7, still compiles, but the wall interactor would then
   * receive the item call's Single and the item interactor the wall call's. Any edit must keep
   * this list, create's list and the field assignments in the same order.
   */
  public HomeControllerModule_MembersInjector(
      Provider<EventInteractor> eventInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ConnectionInteractor> connectionInteractorProvider,
      Provider<FirestoreInteractor> firestoreInteractorProvider,
      Provider<CarbonReviewManager> carbonReviewManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<EventInteractor> eventInteractorProvider2,
      Provider<RealTimeManager> realTimeManagerProvider,
      Provider<SessionManager> sessionManagerProvider2,
      Provider<RealmInteractor> realmInteractorProvider,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider,
      Provider<CarbonTelemetryListener> telemetryProvider2,
      Provider<WebexAuthInteractor> webexAuthInteractorProvider,
      Provider<SessionManager> sessionManagerProvider3,
      Provider<RealmInteractor> realmInteractorProvider2,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider2,
      Provider<RealTimeManager> realTimeManagerProvider2,
      Provider<CarbonReviewManager> carbonReviewManagerProvider2,
      Provider<CarbonTelemetryListener> telemetryProvider3,
      Provider<AttendeeHolderInteractor> attendeeHolderInteractorProvider,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider3,
      Provider<RealTimeManager> realTimeManagerProvider3,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider4,
      Provider<MeetingInteractor> meetingInteractorProvider,
      Provider<RealTimeManager> realTimeManagerProvider4,
      Provider<SessionManager> sessionManagerProvider4,
      Provider<RealmInteractor> realmInteractorProvider3,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider5,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider6,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider7,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider8,
      Provider<AttendeeHolderInteractor> attendeeHolderInteractorProvider2,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider9,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider10) {
    this.eventInteractorProvider = eventInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.connectionInteractorProvider = connectionInteractorProvider;
    this.firestoreInteractorProvider = firestoreInteractorProvider;
    this.carbonReviewManagerProvider = carbonReviewManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.telemetryProvider = telemetryProvider;
    this.eventInteractorProvider2 = eventInteractorProvider2;
    this.realTimeManagerProvider = realTimeManagerProvider;
    this.sessionManagerProvider2 = sessionManagerProvider2;
    this.realmInteractorProvider = realmInteractorProvider;
    this.carbonNetworkManagerSingleProvider = carbonNetworkManagerSingleProvider;
    this.telemetryProvider2 = telemetryProvider2;
    this.webexAuthInteractorProvider = webexAuthInteractorProvider;
    this.sessionManagerProvider3 = sessionManagerProvider3;
    this.realmInteractorProvider2 = realmInteractorProvider2;
    this.carbonNetworkManagerSingleProvider2 = carbonNetworkManagerSingleProvider2;
    this.realTimeManagerProvider2 = realTimeManagerProvider2;
    this.carbonReviewManagerProvider2 = carbonReviewManagerProvider2;
    this.telemetryProvider3 = telemetryProvider3;
    this.attendeeHolderInteractorProvider = attendeeHolderInteractorProvider;
    this.carbonNetworkManagerSingleProvider3 = carbonNetworkManagerSingleProvider3;
    this.realTimeManagerProvider3 = realTimeManagerProvider3;
    this.carbonNetworkManagerSingleProvider4 = carbonNetworkManagerSingleProvider4;
    this.meetingInteractorProvider = meetingInteractorProvider;
    this.realTimeManagerProvider4 = realTimeManagerProvider4;
    this.sessionManagerProvider4 = sessionManagerProvider4;
    this.realmInteractorProvider3 = realmInteractorProvider3;
    this.carbonNetworkManagerSingleProvider5 = carbonNetworkManagerSingleProvider5;
    this.carbonNetworkManagerSingleProvider6 = carbonNetworkManagerSingleProvider6;
    this.carbonNetworkManagerSingleProvider7 = carbonNetworkManagerSingleProvider7;
    this.carbonNetworkManagerSingleProvider8 = carbonNetworkManagerSingleProvider8;
    this.attendeeHolderInteractorProvider2 = attendeeHolderInteractorProvider2;
    this.carbonNetworkManagerSingleProvider9 = carbonNetworkManagerSingleProvider9;
    this.carbonNetworkManagerSingleProvider10 = carbonNetworkManagerSingleProvider10;
  }

  /**
   * Static entry point that forwards the same thirty-five providers in the same order to the
   * constructor. It does no checking or reordering of its own.
   */
  public static MembersInjector<HomeControllerModule> create(
      Provider<EventInteractor> eventInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ConnectionInteractor> connectionInteractorProvider,
      Provider<FirestoreInteractor> firestoreInteractorProvider,
      Provider<CarbonReviewManager> carbonReviewManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CarbonTelemetryListener> telemetryProvider,
      Provider<EventInteractor> eventInteractorProvider2,
      Provider<RealTimeManager> realTimeManagerProvider,
      Provider<SessionManager> sessionManagerProvider2,
      Provider<RealmInteractor> realmInteractorProvider,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider,
      Provider<CarbonTelemetryListener> telemetryProvider2,
      Provider<WebexAuthInteractor> webexAuthInteractorProvider,
      Provider<SessionManager> sessionManagerProvider3,
      Provider<RealmInteractor> realmInteractorProvider2,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider2,
      Provider<RealTimeManager> realTimeManagerProvider2,
      Provider<CarbonReviewManager> carbonReviewManagerProvider2,
      Provider<CarbonTelemetryListener> telemetryProvider3,
      Provider<AttendeeHolderInteractor> attendeeHolderInteractorProvider,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider3,
      Provider<RealTimeManager> realTimeManagerProvider3,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider4,
      Provider<MeetingInteractor> meetingInteractorProvider,
      Provider<RealTimeManager> realTimeManagerProvider4,
      Provider<SessionManager> sessionManagerProvider4,
      Provider<RealmInteractor> realmInteractorProvider3,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider5,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider6,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider7,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider8,
      Provider<AttendeeHolderInteractor> attendeeHolderInteractorProvider2,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider9,
      Provider<Single<CarbonNetworkManager>> carbonNetworkManagerSingleProvider10) {
    return new HomeControllerModule_MembersInjector(eventInteractorProvider, userInteractorProvider, connectionInteractorProvider, firestoreInteractorProvider, carbonReviewManagerProvider, sessionManagerProvider, telemetryProvider, eventInteractorProvider2, realTimeManagerProvider, sessionManagerProvider2, realmInteractorProvider, carbonNetworkManagerSingleProvider, telemetryProvider2, webexAuthInteractorProvider, sessionManagerProvider3, realmInteractorProvider2, carbonNetworkManagerSingleProvider2, realTimeManagerProvider2, carbonReviewManagerProvider2, telemetryProvider3, attendeeHolderInteractorProvider, carbonNetworkManagerSingleProvider3, realTimeManagerProvider3, carbonNetworkManagerSingleProvider4, meetingInteractorProvider, realTimeManagerProvider4, sessionManagerProvider4, realmInteractorProvider3, carbonNetworkManagerSingleProvider5, carbonNetworkManagerSingleProvider6, carbonNetworkManagerSingleProvider7, carbonNetworkManagerSingleProvider8, attendeeHolderInteractorProvider2, carbonNetworkManagerSingleProvider9, carbonNetworkManagerSingleProvider10);
  }

  /**
   * Runs the thirteen provide calls top to bottom. Java evaluates arguments left to right, so
   * within each call the providers' get() methods run in the listed order, all before the module
   * method is entered. A provider is asked for its value only when its call is reached, so a
   * failing get() stops every later call. The values returned by the static wrappers are not
   * stored here.
   */
  @Override
  public void injectMembers(HomeControllerModule instance) {
    // The presenter is built first, from its own seven providers, before any of the interactor
    // provide methods below have run in this pass.
    injectProvideHomeActivityPresenter(instance, eventInteractorProvider.get(), userInteractorProvider.get(), connectionInteractorProvider.get(), firestoreInteractorProvider.get(), carbonReviewManagerProvider.get(), sessionManagerProvider.get(), telemetryProvider.get());
    // The only call with no dependencies, so no provider is read for it.
    injectProvideRealTimeManager(instance);
    // Needs an EventInteractor although provideEventInteractor only runs two lines later; it gets
    // one from eventInteractorProvider2 instead.
    injectProvideShakeInteractor(instance, eventInteractorProvider2.get(), realTimeManagerProvider.get());
    injectProvideUserInteractor(instance, sessionManagerProvider2.get(), realmInteractorProvider.get(), carbonNetworkManagerSingleProvider.get(), telemetryProvider2.get(), webexAuthInteractorProvider.get());
    // The widest interactor call, with seven dependencies. It is the only one besides the
    // presenter that receives a CarbonReviewManager and a CarbonTelemetryListener together.
    injectProvideEventInteractor(instance, sessionManagerProvider3.get(), realmInteractorProvider2.get(), carbonNetworkManagerSingleProvider2.get(), realTimeManagerProvider2.get(), carbonReviewManagerProvider2.get(), telemetryProvider3.get(), attendeeHolderInteractorProvider.get());
    injectProvideMeetingInteractor(instance, carbonNetworkManagerSingleProvider3.get(), realTimeManagerProvider3.get());
    // Receives a MeetingInteractor from meetingInteractorProvider alongside the network Single and
    // a RealTimeManager from its own fourth RealTimeManager provider.
    injectProvideConnectionInteractor(instance, carbonNetworkManagerSingleProvider4.get(), meetingInteractorProvider.get(), realTimeManagerProvider4.get());
    injectProvideAccountInteractor(instance, sessionManagerProvider4.get(), realmInteractorProvider3.get(), carbonNetworkManagerSingleProvider5.get());
    // The wall, item, attendee and video chat calls each take only a Single<CarbonNetworkManager>,
    // each from a separate numbered provider.
    injectProvideWallInteractor(instance, carbonNetworkManagerSingleProvider6.get());
    injectProvideItemInteractor(instance, carbonNetworkManagerSingleProvider7.get());
    // Takes an AttendeeHolderInteractor from the second such provider, the first having gone to
    // provideEventInteractor.
    injectProvideSessionInteractor(instance, carbonNetworkManagerSingleProvider8.get(), attendeeHolderInteractorProvider2.get());
    injectProvideAttendeeInteractor(instance, carbonNetworkManagerSingleProvider9.get());
    injectProvideVideoChatInteractor(instance, carbonNetworkManagerSingleProvider10.get());
  }

  /**
   * Passes already resolved values straight to provideAccountInteractor and returns its result
   * unchanged. No null check is applied here, unlike the presenter factory's static method.
   */
  public static AccountInteractor injectProvideAccountInteractor(HomeControllerModule instance,
      SessionManager sessionManager, RealmInteractor realmInteractor,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return instance.provideAccountInteractor(sessionManager, realmInteractor, carbonNetworkManagerSingle);
  }

  /**
   * Same pass-through pattern with a single network Single argument. The module receives the
   * Single itself, not a CarbonNetworkManager emitted from it.
   */
  public static AttendeeInteractor injectProvideAttendeeInteractor(HomeControllerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return instance.provideAttendeeInteractor(carbonNetworkManagerSingle);
  }

  public static ConnectionInteractor injectProvideConnectionInteractor(
      HomeControllerModule instance, Single<CarbonNetworkManager> carbonNetworkManagerSingle,
      MeetingInteractor meetingInteractor, RealTimeManager realTimeManager) {
    return instance.provideConnectionInteractor(carbonNetworkManagerSingle, meetingInteractor, realTimeManager);
  }

  /**
   * Parameter order mirrors provideEventInteractor exactly. injectMembers supplies the arguments
   * in this order from sessionManagerProvider3 through attendeeHolderInteractorProvider.
   */
  public static EventInteractor injectProvideEventInteractor(HomeControllerModule instance,
      SessionManager sessionManager, RealmInteractor realmInteractor,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle, RealTimeManager realTimeManager,
      CarbonReviewManager carbonReviewManager, CarbonTelemetryListener telemetry,
      AttendeeHolderInteractor attendeeHolderInteractor) {
    return instance.provideEventInteractor(sessionManager, realmInteractor, carbonNetworkManagerSingle, realTimeManager, carbonReviewManager, telemetry, attendeeHolderInteractor);
  }

  /**
   * Returns whatever the module's provideHomeActivityPresenter returns, including null, since it
   * does no Preconditions check.
   */
  public static HomeActivityPresenter injectProvideHomeActivityPresenter(HomeControllerModule instance,
      EventInteractor eventInteractor, UserInteractor userInteractor,
      ConnectionInteractor connectionInteractor, FirestoreInteractor firestoreInteractor,
      CarbonReviewManager carbonReviewManager, SessionManager sessionManager,
      CarbonTelemetryListener telemetry) {
    return instance.provideHomeActivityPresenter(eventInteractor, userInteractor, connectionInteractor, firestoreInteractor, carbonReviewManager, sessionManager, telemetry);
  }

  public static ItemInteractor injectProvideItemInteractor(HomeControllerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return instance.provideItemInteractor(carbonNetworkManagerSingle);
  }

  public static MeetingInteractor injectProvideMeetingInteractor(HomeControllerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle, RealTimeManager realTimeManager) {
    return instance.provideMeetingInteractor(carbonNetworkManagerSingle, realTimeManager);
  }

  /**
   * Takes only the module instance because provideRealTimeManager has no parameters.
   */
  public static RealTimeManager injectProvideRealTimeManager(HomeControllerModule instance) {
    return instance.provideRealTimeManager();
  }

  /**
   * Forwards the network Single and the AttendeeHolderInteractor unchanged. In injectMembers these
   * come from carbonNetworkManagerSingleProvider8 and attendeeHolderInteractorProvider2.
   */
  public static SessionInteractor injectProvideSessionInteractor(HomeControllerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle,
      AttendeeHolderInteractor attendeeHolderInteractor) {
    return instance.provideSessionInteractor(carbonNetworkManagerSingle, attendeeHolderInteractor);
  }

  /**
   * The EventInteractor and RealTimeManager here are whatever the caller passes. injectMembers
   * passes values from eventInteractorProvider2 and realTimeManagerProvider.
   */
  public static ShakeInteractor injectProvideShakeInteractor(HomeControllerModule instance,
      EventInteractor eventInteractor, RealTimeManager realTimeManager) {
    return instance.provideShakeInteractor(eventInteractor, realTimeManager);
  }

  /**
   * Five arguments in the module method's own order. The WebexAuthInteractor appears only in this
   * call.
   */
  public static UserInteractor injectProvideUserInteractor(HomeControllerModule instance,
      SessionManager sessionManager, RealmInteractor realmInteractor,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle, CarbonTelemetryListener telemetry,
      WebexAuthInteractor webexAuthInteractor) {
    return instance.provideUserInteractor(sessionManager, realmInteractor, carbonNetworkManagerSingle, telemetry, webexAuthInteractor);
  }

  /**
   * Single-argument pass-through. In injectMembers it is the last call and uses
   * carbonNetworkManagerSingleProvider10.
   */
  public static VideoChatInteractor injectProvideVideoChatInteractor(HomeControllerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return instance.provideVideoChatInteractor(carbonNetworkManagerSingle);
  }

  /**
   * Single-argument pass-through, fed by carbonNetworkManagerSingleProvider6 in injectMembers.
   */
  public static WallInteractor injectProvideWallInteractor(HomeControllerModule instance,
      Single<CarbonNetworkManager> carbonNetworkManagerSingle) {
    return instance.provideWallInteractor(carbonNetworkManagerSingle);
  }
}
