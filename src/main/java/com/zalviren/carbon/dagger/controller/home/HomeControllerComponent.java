/*
 * Declares the Dagger graph for the signed-in home screens. Its bindings come from
 * HomeControllerModule plus whatever AppComponent exposes. With them it fills the @Inject members
 * of two activities and two chat fragments, and it creates the per-screen subcomponents, which
 * inherit every binding here. It has to be built with an AppComponent instance before any inject
 * or create call.
 */
package com.zalviren.carbon.dagger.controller.home;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule;
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.dagger.controller.home.me.MeModule;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeModule;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogModule;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogSubComponent;
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatModule;
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatSubComponent;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerModule;
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerSubComponent;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.event.groupchat.GroupChatActivity;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationFragment;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationListToolbarFragment;

import dagger.Component;

/**
 * The signed-in home's component, held by HomeActivity while it runs; the app component hands it
 * the session, the store, the backend and telemetry.
 */
@Component(dependencies = AppComponent.class, modules = HomeControllerModule.class)
public interface HomeControllerComponent {

    /**
     * Provision methods let code that holds this component, or a component that lists it as a
     * dependency, fetch these bindings. EventInteractor comes from provideEventInteractor, which
     * carries no scope, so each call returns a new instance.
     */
    EventInteractor eventInteractor();

    OpenUriProvider openUriProvider();

    void inject(HomeActivity homeActivity);

    void inject(ConversationListToolbarFragment conversationListToolbarFragment);

    void inject(ConversationFragment conversationFragment);

    void inject(GroupChatActivity groupChatActivity);

    /**
     * The module is passed as an instance, so the caller builds it with whatever constructor
     * arguments it needs.
     */
    VodPlayerSubComponent createVodPlayerSubComponent(VodPlayerModule vodPlayerModule);

    VideoChatSubComponent createVideoChatSubComponent(VideoChatModule videoChatModule);

    AmazonPlayerSubComponent createAmazonPlayerSubComponent(AmazonPlayerModule amazonPlayerModule);

    ConnectionsSubComponent createConnectionsSubComponent(ConnectionsModule connectionsModule);

    MeSubComponent createMeSubComponent(MeModule meModule);

    ShakeSubComponent createShakeSubComponent(ShakeModule shakeModule);

    ProfileDialogSubComponent createProfileDialogSubComponent(ProfileDialogModule profileDialogModule);

    /**
     * Takes no module argument, so any module this subcomponent lists must be one Dagger can
     * construct itself.
     */
    EventLandingSubComponent createEventLandingSubComponent();
}
