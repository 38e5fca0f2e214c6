/*
 * Wires the home screen's object graph by direct calls. The Builder collects a
 * HomeControllerModule, or makes a default one, and a required AppComponent, and build() returns
 * HomeControllerComponentImpl. That component injects the home and group chat activities and the
 * conversation fragments itself, and creates the feature subcomponents. Each subcomponent keeps a
 * reference back to the home component, or to the wall list subcomponent in the wall post detail
 * case, and reads its module and app component fields to assemble presenters. Only the event
 * interactor is memoized; every other dependency is requested again from a module or the app
 * component on each inject call. Subcomponents nest, for example Me then Account, or EventLanding
 * then Agenda then AgendaDetail.
 */
package com.zalviren.carbon.dagger.controller.home;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule_ProvideAmazonPlayerActivityPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule_ProvideAmazonPlayerInteractorFactory;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule_ProvidePlayerLanguageListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailModule;
import com.zalviren.carbon.dagger.controller.home.connectiondetail.ConnectionDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule_ProvideConnectionsPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.attendeelist.AttendeeListModule;
import com.zalviren.carbon.dagger.controller.home.events.attendeelist.AttendeeListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.globalsearch.GlobalSearchModule;
import com.zalviren.carbon.dagger.controller.home.events.globalsearch.GlobalSearchSubComponent;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarFragment_MembersInjector;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailModule_ProvideCustomDetailPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule_ProvideCustomComponentListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule_ProvideMapDetailToolbarPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule_ProvideMapListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule_ProvideMapListToolbarPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule_ProvideRegionDetailToolbarPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.events.map.MapSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.dagger.controller.home.me.MeModule;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogModule;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogModule_ProvideProfileDialogPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogSubComponent;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeModule;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeSubComponent;
import com.zalviren.carbon.view.home.pages.shake.ShakeFragment;
import com.zalviren.carbon.view.home.pages.shake.ShakeFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.shake.list.ShakerResultFragment;
import com.zalviren.carbon.view.home.pages.shake.list.ShakerResultFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.shake.location.LocationFragment;
import com.zalviren.carbon.view.home.pages.shake.location.LocationFragment_MembersInjector;
import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.zalviren.carbon.dagger.controller.home.me.account.AccountModule;
import com.zalviren.carbon.dagger.controller.home.me.account.AccountSubComponent;
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatModule;
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatModule_ProvideVideoRoomParticipantListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatSubComponent;
import com.zalviren.carbon.view.videochat.videoroom.VideoRoomFragment;
import com.zalviren.carbon.view.videochat.videoroom.VideoRoomFragment_MembersInjector;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListFragment;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListFragment_MembersInjector;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule_ProvidePlayerLanguageListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule_ProvideVodPlayerActivityPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule_ProvideVodPlayerInteractorFactory;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerSubComponent;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule_ProvideWallListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule_ProvideCommentListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule_ProvideLikerListPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule_ProvideWallPostDetailPresenterFactory;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailSubComponent;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListFragment;
import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.wall.create.WallCreatePostFragment;
import com.zalviren.carbon.view.home.pages.events.wall.create.WallCreatePostFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListFragment;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListFragment_MembersInjector;
import com.zalviren.carbon.provider.manager.firebase.storage.FirebaseStorageInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity;
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity_MembersInjector;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment;
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListFragment;
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListFragment_MembersInjector;
import com.zalviren.carbon.view.vod.VodPlayerActivity;
import com.zalviren.carbon.view.vod.VodPlayerActivity_MembersInjector;
import com.zalviren.carbon.view.event.groupchat.GroupChatActivity;
import com.zalviren.carbon.view.event.groupchat.GroupChatActivity_MembersInjector;
import com.zalviren.carbon.view.event.groupchat.GroupChatPresenterImpl;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationFragment;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationListToolbarFragment;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationListToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationListToolbarPresenterImpl;
import com.zalviren.carbon.view.home.HomeActivity_MembersInjector;
import com.zalviren.carbon.view.home.pages.connections.detail.accountlist.ProfileAccountListFragment;
import com.zalviren.carbon.view.home.pages.connections.detail.accountlist.ProfileAccountListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.TogetherEventListFragment;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.TogetherEventListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsFragment;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.connections.requests.RequestListFragment;
import com.zalviren.carbon.view.home.pages.connections.requests.RequestListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.attendeelist.AttendeeListFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.LobbyAgendaFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.LobbyAgendaFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.LobbyAgendaPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.LobbyItemListFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.LobbyItemListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base.BaseLobbyItemListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base.BaseLobbyItemListPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist.LobbyLiveStreamListFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist.LobbyLiveStreamListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist.LobbyLiveStreamListPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.attendeelist.AttendeeListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.CustomComponentListFragment;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.CustomComponentListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.customdetail.itemlist.ItemListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.itemlist.ItemListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.customdetail.property.PropertyListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.property.PropertyListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListFragment;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.me.MeFragment;
import com.zalviren.carbon.view.home.pages.me.MeFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.me.account.editaccount.EditAccountsFragment;
import com.zalviren.carbon.view.home.pages.me.account.editaccount.EditAccountsFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.AccountUpdateFragment;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.AccountUpdateFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.me.settings.SettingsFragment;
import com.zalviren.carbon.view.home.pages.me.settings.SettingsFragment_MembersInjector;

import com.zalviren.carbon.view.home.pages.events.agenda.AgendaListFragment;
import com.zalviren.carbon.view.home.pages.events.agenda.AgendaListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.banner.BannerPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.banner.BannersFragment;
import com.zalviren.carbon.view.home.pages.events.banner.BannersFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.session.base.BaseSessionListFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.whatsup.WhatsUpFragment;
import com.zalviren.carbon.view.home.pages.events.whatsup.WhatsUpFragment_MembersInjector;
import com.zalviren.carbon.view.home.pages.events.whatsup.WhatsUpPresenterImpl;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The HomeControllerComponent graph in the shape Dagger writes it: the home's objects from its
 * module, the shared ones from the app component. One event interactor per home component.
 */
public final class DaggerHomeControllerComponent {
  /**
   * Private and empty, so the class is never instantiated; builder() is the only way in.
   */
  private DaggerHomeControllerComponent() {
  }

  /**
   * Each call returns an independent Builder with both inputs unset, so builders never share
   * state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the two graph inputs until build(). The setters reject null at once, so an unset value
   * can only mean the setter was never called.
   */
  public static final class Builder {
    /**
     * Stays null unless homeControllerModule(...) is called; build() then substitutes a default
     * module.
     */
    private HomeControllerModule homeControllerModule;

    /**
     * Must be set before build(); there is no default for it.
     */
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null instead of storing it.
     * Calling this setter is optional because build() falls back to a new module. Returns this for
     * chaining.
     */
    public Builder homeControllerModule(HomeControllerModule homeControllerModule) {
      this.homeControllerModule = Preconditions.checkNotNull(homeControllerModule);
      return this;
    }

    /**
     * Same null rejection as the module setter, but this input is mandatory: build() fails if this
     * was never called.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Checks the inputs in a fixed order: default the optional module first, then verify the
     * required app component, then construct the component.
     */
    public HomeControllerComponent build() {
      if (homeControllerModule == null) {
        // A module made with the no-argument constructor is used when none was supplied, so
        // callers that need a configured module must pass it explicitly.
        this.homeControllerModule = new HomeControllerModule();
      }
      // Throws IllegalStateException naming AppComponent if appComponent(...) was never called. No
      // check is made for the module because the default above has already filled it in.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Every build() call creates a new component. Two components from one builder share the
      // module and app component objects but each memoize their own EventInteractor.
      return new HomeControllerComponentImpl(homeControllerModule, appComponent);
    }
  }

  /**
   * Root of the graph. The nested subcomponent classes read its private fields and call its
   * private accountInteractor() directly. Java allows this because all of them are nested in the
   * same outer class.
   */
  private static final class HomeControllerComponentImpl implements HomeControllerComponent {
    /**
     * Source of home-level interactors such as connection, meeting, attendee, session, wall and
     * video chat. It is queried again on every inject, so a change to one of its provide methods
     * reaches every consumer below.
     */
    private final HomeControllerModule homeControllerModule;

    /**
     * Supplies app-wide objects: telemetry, session manager, network manager, firestore, user and
     * review managers, attendee holder interactor and Realm interactor.
     */
    private final AppComponent appComponent;

    /**
     * The only memoized binding in this file. Every other interactor is requested from the module
     * on each use.
     */
    private final Provider<EventInteractor> provideEventInteractorProvider;

    /**
     * Stores the two inputs and sets up the memoized provider, but does no other work. No
     * interactor is created until something first asks for one.
     */
    private HomeControllerComponentImpl(HomeControllerModule module, AppComponent appComponent) {
      this.homeControllerModule = module;
      this.appComponent = appComponent;
      // DoubleCheck.provider runs the lambda only on the first get(), under double-checked
      // locking, and returns the cached result afterwards. So the app component getters and
      // provideRealTimeManager are not touched during construction. checkNotNullFromProvides
      // throws NullPointerException if the module's provideEventInteractor returns null, so null
      // is never cached.
      this.provideEventInteractorProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(
          module.provideEventInteractor(appComponent.sessionManager(), appComponent.realmInteractor(),
              appComponent.carbonNetworkManager(), module.provideRealTimeManager(),
              appComponent.carbonReviewManager(), appComponent.telemetry(),
              appComponent.attendeeHolderInteractor())));
    }

    @Override
    public EventInteractor eventInteractor() {
      // Every consumer in this file, including the subcomponents, goes through this method. All
      // injections from one component therefore receive the same EventInteractor instance.
      return provideEventInteractorProvider.get();
    }

    @Override
    public OpenUriProvider openUriProvider() {
      // Not cached: each call returns a new OpenUriProvider. The subcomponents also call new
      // OpenUriProvider() directly instead of going through this method.
      return new OpenUriProvider();
    }

    @Override
    public void inject(HomeActivity homeActivity) {
      // One RealTimeManager is fetched here and passed both to the meeting interactor and to the
      // connection interactor, so both share it within this injection. The memoized event
      // interactor made its own provideRealTimeManager call when it was built.
      RealTimeManager realTimeManager = homeControllerModule.provideRealTimeManager();
      // The home presenter is built by the module's factory from the memoized event interactor,
      // the user interactor and a connection interactor assembled inline. It also receives
      // firestore, review, session and telemetry from the app component. The network manager is
      // requested twice inside this one expression.
      HomeActivity_MembersInjector.injectPresenterHome(homeActivity,
          HomeControllerModule_ProvideHomeActivityPresenterFactory.provideHomeActivityPresenter(homeControllerModule,
              eventInteractor(), appComponent.userInteractor(),
              homeControllerModule.provideConnectionInteractor(appComponent.carbonNetworkManager(),
                  homeControllerModule.provideMeetingInteractor(appComponent.carbonNetworkManager(), realTimeManager),
                  realTimeManager),
              appComponent.firestoreInteractor(), appComponent.carbonReviewManager(), appComponent.sessionManager(),
              appComponent.telemetry()));
    }

    @Override
    public void inject(GroupChatActivity groupChatActivity) {
      // Same local RealTimeManager pattern as the home activity: fetched once and handed to both
      // the meeting and connection interactors.
      RealTimeManager realTimeManager = homeControllerModule.provideRealTimeManager();
      // The presenter is created with new rather than through a module method, so its constructor
      // signature must match these five arguments in this order: event, attendee, connection,
      // firestore, telemetry.
      GroupChatActivity_MembersInjector.injectPresenterGroupChat(groupChatActivity,
          new GroupChatPresenterImpl(eventInteractor(),
              homeControllerModule.provideAttendeeInteractor(appComponent.carbonNetworkManager()),
              homeControllerModule.provideConnectionInteractor(appComponent.carbonNetworkManager(),
                  homeControllerModule.provideMeetingInteractor(appComponent.carbonNetworkManager(), realTimeManager),
                  realTimeManager),
              appComponent.firestoreInteractor(), appComponent.telemetry()));
    }

    @Override
    public void inject(ConversationListToolbarFragment conversationListToolbarFragment) {
      // Needs nothing from the home module: only the app-wide firestore interactor and telemetry
      // feed this presenter.
      ConversationListToolbarFragment_MembersInjector.injectPresenterConversationList(conversationListToolbarFragment,
          new ConversationListToolbarPresenterImpl(appComponent.firestoreInteractor(), appComponent.telemetry()));
    }

    @Override
    public void inject(ConversationFragment conversationFragment) {
      // Fields are set one by one instead of through a presenter. This fragment works directly
      // with the firestore interactor from the app component.
      ConversationFragment_MembersInjector.injectFirestoreInteractor(conversationFragment, appComponent.firestoreInteractor());
      // A new FirebaseStorageInteractorImpl is created on every injection, so two conversation
      // fragments never share one through this code.
      ConversationFragment_MembersInjector.injectFirebaseStorageInteractor(conversationFragment, new FirebaseStorageInteractorImpl());
    }

    @Override
    public VideoChatSubComponent createVideoChatSubComponent(VideoChatModule videoChatModule) {
      // Throws NullPointerException for a null module before any subcomponent is built. The new
      // subcomponent keeps this component, so its injections share this component's event
      // interactor.
      Preconditions.checkNotNull(videoChatModule);
      return new VideoChatSubComponentImpl(this, videoChatModule);
    }

    @Override
    public VodPlayerSubComponent createVodPlayerSubComponent(VodPlayerModule vodPlayerModule) {
      // Same null check. The VOD subcomponent resolves player presenters from the VodPlayerModule
      // passed here.
      Preconditions.checkNotNull(vodPlayerModule);
      return new VodPlayerSubComponentImpl(this, vodPlayerModule);
    }

    @Override
    public AmazonPlayerSubComponent createAmazonPlayerSubComponent(AmazonPlayerModule amazonPlayerModule) {
      // Same null check. The Amazon subcomponent serves the same fragment types as the VOD one,
      // but with AmazonPlayerModule factories.
      Preconditions.checkNotNull(amazonPlayerModule);
      return new AmazonPlayerSubComponentImpl(this, amazonPlayerModule);
    }

    @Override
    public ConnectionsSubComponent createConnectionsSubComponent(ConnectionsModule connectionsModule) {
      // Rejects a null module, then ties the connections subcomponent to this component.
      // Connection detail subcomponents created from it are attached back to this component too.
      Preconditions.checkNotNull(connectionsModule);
      return new ConnectionsSubComponentImpl(this, connectionsModule);
    }

    @Override
    public EventLandingSubComponent createEventLandingSubComponent() {
      // The only factory here without a module argument. Event landing builds its objects from the
      // home module and the app component alone.
      return new EventLandingSubComponentImpl(this);
    }

    @Override
    public MeSubComponent createMeSubComponent(MeModule meModule) {
      // The Me subcomponent uses MeModule for its own presenters. Account subcomponents created
      // from it are attached to this home component, not to it.
      Preconditions.checkNotNull(meModule);
      return new MeSubComponentImpl(this, meModule);
    }

    @Override
    public ShakeSubComponent createShakeSubComponent(ShakeModule shakeModule) {
      // Rejects a null ShakeModule. The shake subcomponent mixes ShakeModule presenters with
      // home-module interactors.
      Preconditions.checkNotNull(shakeModule);
      return new ShakeSubComponentImpl(this, shakeModule);
    }

    @Override
    public ProfileDialogSubComponent createProfileDialogSubComponent(ProfileDialogModule profileDialogModule) {
      // Rejects a null module. The profile dialog presenter only needs the shared event interactor
      // from this component.
      Preconditions.checkNotNull(profileDialogModule);
      return new ProfileDialogSubComponentImpl(this, profileDialogModule);
    }

    /**
     * Requested from the module on every call, with no caching here. Me, Account and
     * ConnectionDetail subcomponents call it through their home reference, so each presenter gets
     * its own requested interactor.
     */
    private AccountInteractor accountInteractor() {
      return homeControllerModule.provideAccountInteractor(appComponent.sessionManager(),
          appComponent.realmInteractor(), appComponent.carbonNetworkManager());
    }
  }

  /**
   * Serves the video room screens. All interactors come through the home component;
   * VideoChatModule supplies only the participant list presenter factory.
   */
  private static final class VideoChatSubComponentImpl implements VideoChatSubComponent {
    private final HomeControllerComponentImpl home;

    private final VideoChatModule module;

    private VideoChatSubComponentImpl(HomeControllerComponentImpl home, VideoChatModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(VideoRoomParticipantListFragment videoRoomParticipantListFragment) {
      // Fetched once so the meeting and connection interactors below receive the same
      // RealTimeManager within this injection.
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      // Uses the injector of BaseAttendeeListFragment, so the telemetry member set here is the one
      // declared on that base class. The presenter is set afterwards by the fragment's own
      // injector.
      BaseAttendeeListFragment_MembersInjector.injectTelemetry(videoRoomParticipantListFragment, home.appComponent.telemetry());
      // The module factory takes the event interactor, an attendee interactor, the inline
      // connection chain, a video chat interactor and firestore. The video chat interactor
      // requested here is separate from the one given to VideoRoomFragment.
      VideoRoomParticipantListFragment_MembersInjector.injectPresenterVideoRoomParticipantList(videoRoomParticipantListFragment,
          VideoChatModule_ProvideVideoRoomParticipantListPresenterFactory.provideVideoRoomParticipantListPresenter(module,
              home.eventInteractor(),
              home.homeControllerModule.provideAttendeeInteractor(home.appComponent.carbonNetworkManager()),
              home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
                  home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(), realTimeManager),
                  realTimeManager),
              home.homeControllerModule.provideVideoChatInteractor(home.appComponent.carbonNetworkManager()),
              home.appComponent.firestoreInteractor()));
    }

    @Override
    public void inject(VideoRoomFragment videoRoomFragment) {
      // The room fragment takes raw interactors instead of a presenter: the shared event
      // interactor and a video chat interactor requested from the home module on this call.
      VideoRoomFragment_MembersInjector.injectEventInteractor(videoRoomFragment, home.eventInteractor());
      VideoRoomFragment_MembersInjector.injectVideoChatInteractor(videoRoomFragment,
          home.homeControllerModule.provideVideoChatInteractor(home.appComponent.carbonNetworkManager()));
    }
  }

  /**
   * Holds VodPlayerModule for presenter and interactor factories. Telemetry, the network manager
   * and the event interactor come through home.
   */
  private static final class VodPlayerSubComponentImpl implements VodPlayerSubComponent {
    private final HomeControllerComponentImpl home;

    private final VodPlayerModule module;

    private VodPlayerSubComponentImpl(HomeControllerComponentImpl home, VodPlayerModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(VodPlayerActivity vodPlayerActivity) {
      // Fills three members in order: presenter, telemetry, player interactor. Telemetry is
      // fetched twice, once for the presenter's factory and once for the activity's own field.
      VodPlayerActivity_MembersInjector.injectPresenterVodPlayer(vodPlayerActivity,
          VodPlayerModule_ProvideVodPlayerActivityPresenterFactory.provideVodPlayerActivityPresenter(module,
              home.eventInteractor(), home.appComponent.telemetry()));
      VodPlayerActivity_MembersInjector.injectTelemetry(vodPlayerActivity, home.appComponent.telemetry());
      // The player interactor comes from VodPlayerModule and only needs the network manager.
      VodPlayerActivity_MembersInjector.injectVodPlayerInteractor(vodPlayerActivity,
          VodPlayerModule_ProvideVodPlayerInteractorFactory.provideVodPlayerInteractor(module,
              home.appComponent.carbonNetworkManager()));
    }

    @Override
    public void inject(PlayerSettingsToolbarFragment playerSettingsToolbarFragment) {
      // PlayerSettingsToolbarFragment is injected by both player subcomponents. Which presenter it
      // receives depends on which subcomponent's inject runs; here it is the VodPlayerModule
      // factory.
      PlayerSettingsToolbarFragment_MembersInjector.injectPresenterPlayerSettings(playerSettingsToolbarFragment,
          VodPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory.providePlayerSettingsToolbarPresenter(module));
    }

    @Override
    public void inject(PlayerLanguageListFragment playerLanguageListFragment) {
      // As with the settings toolbar, the language list presenter here comes from VodPlayerModule,
      // so the fragment must be injected through the VOD subcomponent to get it.
      PlayerLanguageListFragment_MembersInjector.injectPresenterLanguageList(playerLanguageListFragment,
          VodPlayerModule_ProvidePlayerLanguageListPresenterFactory.providePlayerLanguageListPresenter(module));
    }
  }

  /**
   * Follows the VOD player subcomponent method for method. The differences are AmazonPlayerModule
   * as the factory source and the firestore interactor passed to the activity presenter.
   */
  private static final class AmazonPlayerSubComponentImpl implements AmazonPlayerSubComponent {
    private final HomeControllerComponentImpl home;

    private final AmazonPlayerModule module;

    private AmazonPlayerSubComponentImpl(HomeControllerComponentImpl home, AmazonPlayerModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(AmazonPlayerActivity amazonPlayerActivity) {
      // The activity presenter gets firestore, the shared event interactor and telemetry, in that
      // argument order.
      AmazonPlayerActivity_MembersInjector.injectPresenterAmazonPlayer(amazonPlayerActivity,
          AmazonPlayerModule_ProvideAmazonPlayerActivityPresenterFactory.provideAmazonPlayerActivityPresenter(module,
              home.appComponent.firestoreInteractor(), home.eventInteractor(), home.appComponent.telemetry()));
      // Telemetry is requested again for the activity's own field, separate from the presenter's
      // copy.
      AmazonPlayerActivity_MembersInjector.injectTelemetry(amazonPlayerActivity, home.appComponent.telemetry());
      AmazonPlayerActivity_MembersInjector.injectAmazonPlayerInteractor(amazonPlayerActivity,
          AmazonPlayerModule_ProvideAmazonPlayerInteractorFactory.provideAmazonPlayerInteractor(module,
              home.appComponent.carbonNetworkManager()));
    }

    @Override
    public void inject(PlayerSettingsToolbarFragment playerSettingsToolbarFragment) {
      // Same fragment type as the VOD variant; here the presenter comes from AmazonPlayerModule.
      PlayerSettingsToolbarFragment_MembersInjector.injectPresenterPlayerSettings(playerSettingsToolbarFragment,
          AmazonPlayerModule_ProvidePlayerSettingsToolbarPresenterFactory.providePlayerSettingsToolbarPresenter(module));
    }

    @Override
    public void inject(PlayerLanguageListFragment playerLanguageListFragment) {
      // Same fragment type as the VOD variant, with the language list presenter taken from the
      // Amazon module.
      PlayerLanguageListFragment_MembersInjector.injectPresenterLanguageList(playerLanguageListFragment,
          AmazonPlayerModule_ProvidePlayerLanguageListPresenterFactory.providePlayerLanguageListPresenter(module));
    }
  }

  /**
   * Serves the Me and settings screens and spawns the account subcomponent. Its presenters are
   * built by the MeModule instance it holds.
   */
  private static final class MeSubComponentImpl implements MeSubComponent {
    private final HomeControllerComponentImpl home;

    private final MeModule module;

    private MeSubComponentImpl(HomeControllerComponentImpl home, MeModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(MeFragment meFragment) {
      // The toolbar presenter combines the app-wide user interactor with an account interactor
      // requested through home for this injection.
      MeFragment_MembersInjector.injectPresenter(meFragment,
          module.provideMeToolbarPresenter(home.appComponent.userInteractor(), home.accountInteractor()));
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      // The settings presenter takes five app-wide values: user interactor, session manager,
      // firebase auth interactor, review manager and telemetry. None of them come from the home
      // module.
      SettingsFragment_MembersInjector.injectPresenter(settingsFragment,
          module.provideSettingsPresenter(home.appComponent.userInteractor(), home.appComponent.sessionManager(),
              home.appComponent.firebaseAuthInteractor(), home.appComponent.carbonReviewManager(),
              home.appComponent.telemetry()));
    }

    @Override
    public AccountSubComponent createAccountSubComponent(AccountModule accountModule) {
      // After the null check, the account subcomponent is given home rather than this object, so
      // it depends on nothing in MeModule.
      Preconditions.checkNotNull(accountModule);
      return new AccountSubComponentImpl(home, accountModule);
    }
  }

  private static final class ProfileDialogSubComponentImpl implements ProfileDialogSubComponent {
    private final HomeControllerComponentImpl home;

    private final ProfileDialogModule module;

    private ProfileDialogSubComponentImpl(HomeControllerComponentImpl home, ProfileDialogModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(ProfileDialogFragment profileDialogFragment) {
      // The only dependency from the home graph is the shared event interactor;
      // ProfileDialogModule's factory builds the presenter.
      ProfileDialogFragment_MembersInjector.injectPresenterProfileDialog(profileDialogFragment,
          ProfileDialogModule_ProvideProfileDialogPresenterFactory.provideProfileDialogPresenter(module,
              home.eventInteractor()));
      // Telemetry is set after the presenter.
      ProfileDialogFragment_MembersInjector.injectTelemetry(profileDialogFragment, home.appComponent.telemetry());
    }
  }

  /**
   * Every presenter here is built by AccountModule from an account interactor obtained through
   * home.accountInteractor().
   */
  private static final class AccountSubComponentImpl implements AccountSubComponent {
    private final HomeControllerComponentImpl home;

    private final AccountModule module;

    private AccountSubComponentImpl(HomeControllerComponentImpl home, AccountModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(AccountListFragment accountListFragment) {
      // Each injection requests a new account interactor chain from the module through home.
      AccountListFragment_MembersInjector.injectPresenter(accountListFragment,
          module.provideAccountListPresenter(home.accountInteractor()));
    }

    @Override
    public void inject(AccountUpdateFragment accountUpdateFragment) {
      // AccountUpdateFragment receives two presenters. It is first filled through
      // AccountListFragment's injector with a list presenter, then through its own injector with
      // an update presenter. Each gets a separately requested account interactor.
      AccountListFragment_MembersInjector.injectPresenter(accountUpdateFragment,
          module.provideAccountListPresenter(home.accountInteractor()));
      AccountUpdateFragment_MembersInjector.injectAccountUpdatePresenter(accountUpdateFragment,
          module.provideAccountUpdatePresenter(home.accountInteractor()));
    }

    @Override
    public void inject(EditAccountsFragment editAccountsFragment) {
      // The edit presenter also takes only an account interactor, requested once more for this
      // injection.
      EditAccountsFragment_MembersInjector.injectPresenterEditAccounts(editAccountsFragment,
          module.provideEditAccountsPresenter(home.accountInteractor()));
    }
  }

  /**
   * Serves the connections list and request list. It also creates connection detail subcomponents,
   * which attach to the home component.
   */
  private static final class ConnectionsSubComponentImpl implements ConnectionsSubComponent {
    private final HomeControllerComponentImpl home;

    private final ConnectionsModule module;

    private ConnectionsSubComponentImpl(HomeControllerComponentImpl home, ConnectionsModule module) {
      this.home = home;
      this.module = module;
    }

    /**
     * Repeats the home component's connection wiring: one RealTimeManager shared by the meeting
     * and connection interactors. The chain is requested from the module on every call, with no
     * caching here.
     */
    private ConnectionInteractor connectionInteractor() {
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      return home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
          home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(), realTimeManager),
          realTimeManager);
    }

    @Override
    public void inject(ConnectionsFragment connectionsFragment) {
      // The connections presenter also receives the network manager directly, besides the
      // connection and event interactors.
      ConnectionsFragment_MembersInjector.injectPresenter(connectionsFragment,
          ConnectionsModule_ProvideConnectionsPresenterFactory.provideConnectionsPresenter(module,
              connectionInteractor(), home.eventInteractor(), home.appComponent.carbonNetworkManager()));
    }

    @Override
    public void inject(RequestListFragment requestListFragment) {
      // The request list presenter gets its own connection interactor from the helper above, not
      // the one used by ConnectionsFragment.
      RequestListFragment_MembersInjector.injectPresenter(requestListFragment,
          module.provideRequestListPresenter(connectionInteractor(), home.eventInteractor()));
    }

    @Override
    public ConnectionDetailSubComponent createConnectionDetailSubComponent(
        ConnectionDetailModule connectionDetailModule) {
      // After the null check, the detail subcomponent is handed home, not this connections
      // subcomponent, so ConnectionsModule is unused by it.
      Preconditions.checkNotNull(connectionDetailModule);
      return new ConnectionDetailSubComponentImpl(home, connectionDetailModule);
    }
  }

  /**
   * Serves the shake flow: the shake screen, the location step and the results list.
   */
  private static final class ShakeSubComponentImpl implements ShakeSubComponent {
    private final HomeControllerComponentImpl home;

    private final ShakeModule module;

    private ShakeSubComponentImpl(HomeControllerComponentImpl home, ShakeModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(ShakeFragment shakeFragment) {
      // FrameActivityManager comes from its static getInstance() rather than from any module.
      // Every shake fragment injected here receives whatever that accessor returns.
      ShakeFragment_MembersInjector.injectPresenter(shakeFragment, module.provideShakePresenter());
      ShakeFragment_MembersInjector.injectFrameActivityManager(shakeFragment, FrameActivityManager.getInstance());
    }

    @Override
    public void inject(LocationFragment locationFragment) {
      // The shake interactor is built from the shared event interactor and a RealTimeManager
      // fetched inline, since nothing else in this method uses one.
      LocationFragment_MembersInjector.injectPresenter(locationFragment, module.provideLocationPresenter(
          home.homeControllerModule.provideShakeInteractor(home.eventInteractor(),
              home.homeControllerModule.provideRealTimeManager())));
    }

    @Override
    public void inject(ShakerResultFragment shakerResultFragment) {
      // Fetched once and shared by the meeting and connection interactors passed to the result
      // presenter.
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      ShakerResultFragment_MembersInjector.injectPresenter(shakerResultFragment, module.provideShakerResultPresenter(
          home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
              home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(), realTimeManager),
              realTimeManager)));
      // The result fragment gets a new OpenUriProvider of its own after its presenter is set.
      ShakerResultFragment_MembersInjector.injectOpenUriProvider(shakerResultFragment, new OpenUriProvider());
    }
  }

  /**
   * Serves the lists shown inside a connection's detail view, from ConnectionDetailModule and the
   * home component.
   */
  private static final class ConnectionDetailSubComponentImpl implements ConnectionDetailSubComponent {
    private final HomeControllerComponentImpl home;

    private final ConnectionDetailModule module;

    private ConnectionDetailSubComponentImpl(HomeControllerComponentImpl home, ConnectionDetailModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(ProfileAccountListFragment profileAccountListFragment) {
      // The profile account list presenter uses an account interactor requested through home for
      // this injection.
      ProfileAccountListFragment_MembersInjector.injectPresenter(profileAccountListFragment,
          module.provideProfileAccountListPresenter(home.accountInteractor()));
    }

    @Override
    public void inject(TogetherEventListFragment togetherEventListFragment) {
      // The together-event list presenter takes the shared event interactor; telemetry is set
      // separately afterwards.
      TogetherEventListFragment_MembersInjector.injectPresenter(togetherEventListFragment,
          module.provideTogetherEventListPresenter(home.eventInteractor()));
      TogetherEventListFragment_MembersInjector.injectTelemetry(togetherEventListFragment,
          home.appComponent.telemetry());
    }
  }
  /**
   * Holds no module. It builds the landing fragments' presenters with new from home-level
   * dependencies and creates the list, agenda, wall, attendee, map and global search
   * subcomponents, each attached to home.
   */
  private static final class EventLandingSubComponentImpl implements EventLandingSubComponent {
    private final HomeControllerComponentImpl home;

    private EventLandingSubComponentImpl(HomeControllerComponentImpl home) {
      this.home = home;
    }

    @Override
    public CustomListSubComponent createCustomListSubComponent(CustomListModule customListModule) {
      Preconditions.checkNotNull(customListModule);
      // Custom list subcomponents keep home, so their item detail subcomponents can reach the
      // shared event interactor.
      return new CustomListSubComponentImpl(home, customListModule);
    }

    @Override
    public AgendaSubComponent createAgendaSubComponent(AgendaModule agendaModule) {
      Preconditions.checkNotNull(agendaModule);
      // The agenda subcomponent keeps home; its detail subcomponent is attached to home as well.
      return new AgendaSubComponentImpl(home, agendaModule);
    }

    @Override
    public WallListSubComponent createWallListSubComponent(WallListModule wallListModule) {
      Preconditions.checkNotNull(wallListModule);
      // The wall list subcomponent keeps home, and its post detail subcomponent keeps the wall
      // list subcomponent in turn.
      return new WallListSubComponentImpl(home, wallListModule);
    }

    @Override
    public AttendeeListSubComponent createAttendeeListSubComponent(AttendeeListModule attendeeListModule) {
      Preconditions.checkNotNull(attendeeListModule);
      // The attendee list subcomponent takes its presenter from AttendeeListModule and its
      // interactors from home.
      return new AttendeeListSubComponentImpl(home, attendeeListModule);
    }

    /**
     * Same connection chain as elsewhere: one RealTimeManager for both meeting and connection
     * interactors, requested again on each call.
     */
    private ConnectionInteractor connectionInteractor() {
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      return home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
          home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(), realTimeManager),
          realTimeManager);
    }

    @Override
    public void inject(WhatsUpFragment whatsUpFragment) {
      // The What's Up presenter is constructed directly from the event interactor, a connection
      // interactor and an attendee interactor; its constructor must accept them in this order.
      WhatsUpFragment_MembersInjector.injectPresenter(whatsUpFragment,
          new WhatsUpPresenterImpl(home.eventInteractor(), connectionInteractor(),
              home.homeControllerModule.provideAttendeeInteractor(home.appComponent.carbonNetworkManager())));
      // OpenUriProvider and telemetry are set after the presenter; the OpenUriProvider is a new
      // instance.
      WhatsUpFragment_MembersInjector.injectOpenUriProvider(whatsUpFragment, new OpenUriProvider());
      WhatsUpFragment_MembersInjector.injectTelemetry(whatsUpFragment, home.appComponent.telemetry());
    }

    @Override
    public void inject(BannersFragment bannersFragment) {
      // The banner presenter needs only the shared event interactor and is constructed directly.
      BannersFragment_MembersInjector.injectBannerPresenter(bannersFragment,
          new BannerPresenterImpl(home.eventInteractor()));
      BannersFragment_MembersInjector.injectOpenUriProvider(bannersFragment, new OpenUriProvider());
      BannersFragment_MembersInjector.injectTelemetry(bannersFragment, home.appComponent.telemetry());
    }

    @Override
    public void inject(AnnouncementsToolbarFragment announcementsToolbarFragment) {
      // The announcements presenter is constructed directly from the event interactor;
      // OpenUriProvider and telemetry follow as separate members.
      AnnouncementsToolbarFragment_MembersInjector.injectPresenter(announcementsToolbarFragment,
          new AnnouncementsToolbarPresenterImpl(home.eventInteractor()));
      AnnouncementsToolbarFragment_MembersInjector.injectOpenUriProvider(announcementsToolbarFragment,
          new OpenUriProvider());
      AnnouncementsToolbarFragment_MembersInjector.injectTelemetry(announcementsToolbarFragment,
          home.appComponent.telemetry());
    }

    @Override
    public void inject(LobbyItemListFragment lobbyItemListFragment) {
      // Base class members (OpenUriProvider, then telemetry) are set through
      // BaseLobbyItemListFragment's injector before the subclass's presenter member.
      BaseLobbyItemListFragment_MembersInjector.injectOpenUriProvider(lobbyItemListFragment, new OpenUriProvider());
      BaseLobbyItemListFragment_MembersInjector.injectTelemetry(lobbyItemListFragment, home.appComponent.telemetry());
      // BaseLobbyItemListPresenterImpl is abstract with nothing left to implement: the module takes it as it is
      LobbyItemListFragment_MembersInjector.injectItemListPresenter(lobbyItemListFragment,
          new BaseLobbyItemListPresenterImpl(home.eventInteractor()) {});
    }

    @Override
    public void inject(LobbyLiveStreamListFragment lobbyLiveStreamListFragment) {
      // The live stream list presenter takes only the event interactor; its fragment then gets a
      // new OpenUriProvider and telemetry.
      LobbyLiveStreamListFragment_MembersInjector.injectLiveStreamListPresenter(lobbyLiveStreamListFragment,
          new LobbyLiveStreamListPresenterImpl(home.eventInteractor()));
      LobbyLiveStreamListFragment_MembersInjector.injectOpenUriProvider(lobbyLiveStreamListFragment,
          new OpenUriProvider());
      LobbyLiveStreamListFragment_MembersInjector.injectTelemetry(lobbyLiveStreamListFragment,
          home.appComponent.telemetry());
    }

    @Override
    public void inject(LobbyAgendaFragment lobbyAgendaFragment) {
      // The agenda presenter takes the event interactor, a session interactor built from the
      // network manager and attendee holder interactor, and a new OpenUriProvider. That
      // OpenUriProvider is separate from any the fragment might hold.
      LobbyAgendaFragment_MembersInjector.injectAgendaPresenter(lobbyAgendaFragment,
          new LobbyAgendaPresenterImpl(home.eventInteractor(), home.homeControllerModule.provideSessionInteractor(
              home.appComponent.carbonNetworkManager(), home.appComponent.attendeeHolderInteractor()),
              new OpenUriProvider()));
      // Only telemetry is set on the fragment itself; the OpenUriProvider above went to the
      // presenter.
      LobbyAgendaFragment_MembersInjector.injectTelemetry(lobbyAgendaFragment, home.appComponent.telemetry());
    }

    @Override
    public MapSubComponent createMapSubComponent(MapModule mapModule) {
      Preconditions.checkNotNull(mapModule);
      // After the null check, the map subcomponent keeps home for the event interactor and
      // telemetry.
      return new MapSubComponentImpl(home, mapModule);
    }

    @Override
    public GlobalSearchSubComponent createGlobalSearchSubComponent(GlobalSearchModule globalSearchModule) {
      Preconditions.checkNotNull(globalSearchModule);
      // After the null check, the global search subcomponent keeps home; all four search
      // interactors come from the home module.
      return new GlobalSearchSubComponentImpl(home, globalSearchModule);
    }
  }

  /**
   * Serves only the global search toolbar, combining GlobalSearchModule's presenter factory with
   * home-level interactors.
   */
  private static final class GlobalSearchSubComponentImpl implements GlobalSearchSubComponent {
    private final HomeControllerComponentImpl home;

    private final GlobalSearchModule module;

    private GlobalSearchSubComponentImpl(HomeControllerComponentImpl home, GlobalSearchModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(GlobalSearchToolbarFragment globalSearchToolbarFragment) {
      // Fetched once for the connection chain below; no other argument here uses it.
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      // The search presenter receives event, session, connection and attendee interactors in that
      // order. The network manager is requested four times while building them.
      GlobalSearchToolbarFragment_MembersInjector.injectPresenter(globalSearchToolbarFragment,
          module.provideGlobalSearchToolbarPresenter(home.eventInteractor(),
              home.homeControllerModule.provideSessionInteractor(home.appComponent.carbonNetworkManager(),
                  home.appComponent.attendeeHolderInteractor()),
              home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
                  home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(),
                      realTimeManager),
                  realTimeManager),
              home.homeControllerModule.provideAttendeeInteractor(home.appComponent.carbonNetworkManager())));
      // The toolbar fragment gets its own OpenUriProvider and then telemetry after the presenter.
      GlobalSearchToolbarFragment_MembersInjector.injectOpenUriProvider(globalSearchToolbarFragment,
          new OpenUriProvider());
      GlobalSearchToolbarFragment_MembersInjector.injectTelemetry(globalSearchToolbarFragment,
          home.appComponent.telemetry());
    }
  }

  /**
   * Serves the map screens. Three of the four presenters need the event interactor; the map list
   * toolbar presenter takes only the module.
   */
  private static final class MapSubComponentImpl implements MapSubComponent {
    private final HomeControllerComponentImpl home;

    private final MapModule module;

    private MapSubComponentImpl(HomeControllerComponentImpl home, MapModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(RegionDetailToolbarFragment regionDetailToolbarFragment) {
      // The region detail toolbar presenter is built from MapModule and the shared event
      // interactor; no telemetry is injected for this fragment.
      RegionDetailToolbarFragment_MembersInjector.injectPresenterMapList(regionDetailToolbarFragment,
          MapModule_ProvideRegionDetailToolbarPresenterFactory.provideRegionDetailToolbarPresenter(module,
              home.eventInteractor()));
    }

    @Override
    public void inject(MapDetailToolbarFragment mapDetailToolbarFragment) {
      // The map detail presenter takes the event interactor; the fragment also gets telemetry,
      // unlike the region detail fragment.
      MapDetailToolbarFragment_MembersInjector.injectMapDetailToolbarPresenter(mapDetailToolbarFragment,
          MapModule_ProvideMapDetailToolbarPresenterFactory.provideMapDetailToolbarPresenter(module,
              home.eventInteractor()));
      MapDetailToolbarFragment_MembersInjector.injectTelemetry(mapDetailToolbarFragment,
          home.appComponent.telemetry());
    }

    @Override
    public void inject(MapListToolbarFragment mapListToolbarFragment) {
      // The module alone supplies this presenter; nothing from home or the app component is
      // involved.
      MapListToolbarFragment_MembersInjector.injectMapsPresenter(mapListToolbarFragment,
          MapModule_ProvideMapListToolbarPresenterFactory.provideMapListToolbarPresenter(module));
    }

    @Override
    public void inject(MapListFragment mapListFragment) {
      // The map list presenter is given the shared event interactor.
      MapListFragment_MembersInjector.injectMapListPresenter(mapListFragment,
          MapModule_ProvideMapListPresenterFactory.provideMapListPresenter(module, home.eventInteractor()));
    }
  }

  /**
   * Serves the attendee list screen from AttendeeListModule plus home-level interactors.
   */
  private static final class AttendeeListSubComponentImpl implements AttendeeListSubComponent {
    private final HomeControllerComponentImpl home;

    private final AttendeeListModule module;

    private AttendeeListSubComponentImpl(HomeControllerComponentImpl home, AttendeeListModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(AttendeeListFragment attendeeListFragment) {
      // Fetched once and shared by the meeting and connection interactors inside the presenter
      // call.
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      // The presenter gets event, attendee and connection interactors. Telemetry is injected into
      // the fragment afterwards, not into the presenter.
      AttendeeListFragment_MembersInjector.injectPresenter(attendeeListFragment,
          module.provideAttendeeListPresenter(home.eventInteractor(),
              home.homeControllerModule.provideAttendeeInteractor(home.appComponent.carbonNetworkManager()),
              home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
                  home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(),
                      realTimeManager),
                  realTimeManager)));
      AttendeeListFragment_MembersInjector.injectTelemetry(attendeeListFragment, home.appComponent.telemetry());
    }
  }

  /**
   * Holds helpers for wall, attendee and connection interactors. WallPostDetailSubComponentImpl
   * also uses them through its wall reference.
   */
  private static final class WallListSubComponentImpl implements WallListSubComponent {
    private final HomeControllerComponentImpl home;

    private final WallListModule module;

    private WallListSubComponentImpl(HomeControllerComponentImpl home, WallListModule module) {
      this.home = home;
      this.module = module;
    }

    /**
     * Requested from the home module on each call; list, create-post and post detail injections
     * each get their own.
     */
    private WallInteractor wallInteractor() {
      return home.homeControllerModule.provideWallInteractor(home.appComponent.carbonNetworkManager());
    }

    /**
     * Requested per call with the network manager; no caching here.
     */
    private AttendeeInteractor attendeeInteractor() {
      return home.homeControllerModule.provideAttendeeInteractor(home.appComponent.carbonNetworkManager());
    }

    /**
     * One RealTimeManager per call, shared by the meeting and connection interactors it builds.
     */
    private ConnectionInteractor connectionInteractor() {
      RealTimeManager realTimeManager = home.homeControllerModule.provideRealTimeManager();
      return home.homeControllerModule.provideConnectionInteractor(home.appComponent.carbonNetworkManager(),
          home.homeControllerModule.provideMeetingInteractor(home.appComponent.carbonNetworkManager(), realTimeManager),
          realTimeManager);
    }

    @Override
    public void inject(WallListFragment wallListFragment) {
      // The wall list presenter takes event, wall, connection and attendee interactors in that
      // order; telemetry is set on the fragment next.
      WallListFragment_MembersInjector.injectPresenter(wallListFragment,
          WallListModule_ProvideWallListPresenterFactory.provideWallListPresenter(module, home.eventInteractor(),
              wallInteractor(), connectionInteractor(), attendeeInteractor()));
      WallListFragment_MembersInjector.injectTelemetry(wallListFragment, home.appComponent.telemetry());
    }

    @Override
    public void inject(WallCreatePostFragment wallCreatePostFragment) {
      // The create-post fragment takes raw interactors: a wall interactor from the helper and an
      // upload interactor from the home module.
      WallCreatePostFragment_MembersInjector.injectWallInteractor(wallCreatePostFragment, wallInteractor());
      WallCreatePostFragment_MembersInjector.injectUploadInteractor(wallCreatePostFragment,
          home.homeControllerModule.provideUploadInteractor(home.appComponent.carbonNetworkManager()));
    }

    @Override
    public WallPostDetailSubComponent createWallPostDetailSubComponent(WallPostDetailModule wallPostDetailModule) {
      // After the null check, the detail subcomponent is given this wall subcomponent, not home,
      // so it can reuse the three interactor helpers above.
      Preconditions.checkNotNull(wallPostDetailModule);
      return new WallPostDetailSubComponentImpl(this, wallPostDetailModule);
    }
  }

  private static final class WallPostDetailSubComponentImpl implements WallPostDetailSubComponent {
    /**
     * The way to both the wall helpers and the home component, reached as wall.home.
     */
    private final WallListSubComponentImpl wall;

    private final WallPostDetailModule module;

    private WallPostDetailSubComponentImpl(WallListSubComponentImpl wall, WallPostDetailModule module) {
      this.wall = wall;
      this.module = module;
    }

    @Override
    public void inject(WallPostDetailToolbarFragment wallPostDetailToolbarFragment) {
      // The detail presenter takes event, wall, connection and attendee interactors, the same
      // order as the wall list presenter.
      WallPostDetailToolbarFragment_MembersInjector.injectPresenter(wallPostDetailToolbarFragment,
          WallPostDetailModule_ProvideWallPostDetailPresenterFactory.provideWallPostDetailPresenter(module,
              wall.home.eventInteractor(), wall.wallInteractor(), wall.connectionInteractor(), wall.attendeeInteractor()));
      WallPostDetailToolbarFragment_MembersInjector.injectTelemetry(wallPostDetailToolbarFragment,
          wall.home.appComponent.telemetry());
    }

    @Override
    public void inject(CommentListFragment commentListFragment) {
      // The comment list presenter gets wall, connection and attendee interactors but no event
      // interactor, unlike the detail and liker presenters.
      CommentListFragment_MembersInjector.injectPresenter(commentListFragment,
          WallPostDetailModule_ProvideCommentListPresenterFactory.provideCommentListPresenter(module,
              wall.wallInteractor(), wall.connectionInteractor(), wall.attendeeInteractor()));
      CommentListFragment_MembersInjector.injectTelemetry(commentListFragment, wall.home.appComponent.telemetry());
    }

    @Override
    public void inject(LikerListToolbarFragment likerListToolbarFragment) {
      // Argument order differs from the detail presenter: wall, event, attendee, connection. Keep
      // it in step with the module method's parameter order.
      LikerListToolbarFragment_MembersInjector.injectPresenter(likerListToolbarFragment,
          WallPostDetailModule_ProvideLikerListPresenterFactory.provideLikerListPresenter(module,
              wall.wallInteractor(), wall.home.eventInteractor(), wall.attendeeInteractor(), wall.connectionInteractor()));
      // Telemetry goes through BaseAttendeeListFragment's injector, the same way as the video room
      // participant list.
      BaseAttendeeListFragment_MembersInjector.injectTelemetry(likerListToolbarFragment, wall.home.appComponent.telemetry());
    }
  }

  /**
   * Creates agenda detail subcomponents and injects the agenda list; AgendaModule itself supplies
   * nothing in the shown methods.
   */
  private static final class AgendaSubComponentImpl implements AgendaSubComponent {
    private final HomeControllerComponentImpl home;

    private final AgendaModule module;

    private AgendaSubComponentImpl(HomeControllerComponentImpl home, AgendaModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public AgendaDetailSubComponent createAgendaDetailSubComponent(AgendaDetailModule agendaDetailModule) {
      Preconditions.checkNotNull(agendaDetailModule);
      // After the null check, the detail subcomponent is attached to home, not to this agenda
      // subcomponent.
      return new AgendaDetailSubComponentImpl(home, agendaDetailModule);
    }

    @Override
    public void inject(AgendaListFragment agendaListFragment) {
      // The diamond operator lets the compiler infer the presenter's type argument from the
      // injector's parameter type. The presenter gets a session interactor and a new
      // OpenUriProvider.
      AgendaListFragment_MembersInjector.injectAgendaListPresenter(agendaListFragment,
          new BaseAgendaListPresenterImpl<>(home.homeControllerModule.provideSessionInteractor(
              home.appComponent.carbonNetworkManager(), home.appComponent.attendeeHolderInteractor()),
              new OpenUriProvider()));
      // Telemetry is set through BaseSessionListFragment's injector, so the base class member is
      // the one filled.
      BaseSessionListFragment_MembersInjector.injectTelemetry(agendaListFragment, home.appComponent.telemetry());
    }
  }

  /**
   * Serves the agenda detail toolbar from AgendaDetailModule and a session interactor obtained
   * through home.
   */
  private static final class AgendaDetailSubComponentImpl implements AgendaDetailSubComponent {
    private final HomeControllerComponentImpl home;

    private final AgendaDetailModule module;

    private AgendaDetailSubComponentImpl(HomeControllerComponentImpl home, AgendaDetailModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(AgendaDetailToolbarFragment agendaDetailToolbarFragment) {
      // The session interactor is built from the network manager and attendee holder interactor. A
      // new OpenUriProvider goes into the presenter; the fragment gets only telemetry.
      AgendaDetailToolbarFragment_MembersInjector.injectPresenter(agendaDetailToolbarFragment,
          AgendaDetailModule_ProvideAgendaDetailToolbarPresenterFactory.provideAgendaDetailToolbarPresenter(module,
              home.homeControllerModule.provideSessionInteractor(home.appComponent.carbonNetworkManager(),
                  home.appComponent.attendeeHolderInteractor()),
              new OpenUriProvider()));
      AgendaDetailToolbarFragment_MembersInjector.injectTelemetry(agendaDetailToolbarFragment,
          home.appComponent.telemetry());
    }
  }

  /**
   * Injects the custom component list and creates custom item detail subcomponents attached to
   * home.
   */
  private static final class CustomListSubComponentImpl implements CustomListSubComponent {
    private final HomeControllerComponentImpl home;

    private final CustomListModule module;

    private CustomListSubComponentImpl(HomeControllerComponentImpl home, CustomListModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public CustomItemDetailSubComponent createCustomItemDetailSubComponent(
        CustomItemDetailModule customItemDetailModule) {
      // After the null check, the item detail subcomponent keeps home, not this list subcomponent.
      Preconditions.checkNotNull(customItemDetailModule);
      return new CustomItemDetailSubComponentImpl(home, customItemDetailModule);
    }

    @Override
    public void inject(CustomComponentListFragment customComponentListFragment) {
      // The list presenter needs only the event interactor; the fragment then gets its own
      // OpenUriProvider and telemetry.
      CustomComponentListFragment_MembersInjector.injectPresenter(customComponentListFragment,
          CustomListModule_ProvideCustomComponentListPresenterFactory.provideCustomComponentListPresenter(module,
              home.eventInteractor()));
      CustomComponentListFragment_MembersInjector.injectOpenUriProvider(customComponentListFragment,
          new OpenUriProvider());
      CustomComponentListFragment_MembersInjector.injectTelemetry(customComponentListFragment,
          home.appComponent.telemetry());
    }
  }

  /**
   * Serves the custom item detail screens. Only the toolbar gets a presenter; the two list
   * fragments get just an OpenUriProvider and telemetry.
   */
  private static final class CustomItemDetailSubComponentImpl implements CustomItemDetailSubComponent {
    private final HomeControllerComponentImpl home;

    private final CustomItemDetailModule module;

    private CustomItemDetailSubComponentImpl(HomeControllerComponentImpl home, CustomItemDetailModule module) {
      this.home = home;
      this.module = module;
    }

    @Override
    public void inject(CustomDetailToolbarFragment customDetailToolbarFragment) {
      // The detail presenter takes the shared event interactor and an item interactor requested
      // from the home module with the network manager.
      CustomDetailToolbarFragment_MembersInjector.injectPresenter(customDetailToolbarFragment,
          CustomItemDetailModule_ProvideCustomDetailPresenterFactory.provideCustomDetailPresenter(module,
              home.eventInteractor(), home.homeControllerModule.provideItemInteractor(
                  home.appComponent.carbonNetworkManager())));
      CustomDetailToolbarFragment_MembersInjector.injectOpenUriProvider(customDetailToolbarFragment,
          new OpenUriProvider());
      CustomDetailToolbarFragment_MembersInjector.injectTelemetry(customDetailToolbarFragment,
          home.appComponent.telemetry());
    }

    @Override
    public void inject(ItemListFragment itemListFragment) {
      // No presenter is injected here: the fragment receives a new OpenUriProvider and telemetry
      // only.
      ItemListFragment_MembersInjector.injectOpenUriProvider(itemListFragment, new OpenUriProvider());
      ItemListFragment_MembersInjector.injectTelemetry(itemListFragment, home.appComponent.telemetry());
    }

    @Override
    public void inject(PropertyListFragment propertyListFragment) {
      // Same two members as ItemListFragment: a new OpenUriProvider, then telemetry.
      PropertyListFragment_MembersInjector.injectOpenUriProvider(propertyListFragment, new OpenUriProvider());
      PropertyListFragment_MembersInjector.injectTelemetry(propertyListFragment, home.appComponent.telemetry());
    }
  }
}
