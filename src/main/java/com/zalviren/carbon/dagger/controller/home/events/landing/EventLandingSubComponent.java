/*
 * Declares what an opened event's subcomponent offers: factory methods for the child subcomponents
 * of the custom list, agenda, wall, attendee list, map and global search pages, and direct
 * injection of the lobby, banner, announcement and what's-up fragments. The annotation lists no
 * modules, so anything the fragments injected here need must come from an ancestor component or an
 * injectable constructor. Each child factory takes that child's module instance, and the child
 * sees both that module's bindings and everything visible here.
 */
package com.zalviren.carbon.dagger.controller.home.events.landing;

import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.attendeelist.AttendeeListModule;
import com.zalviren.carbon.dagger.controller.home.events.attendeelist.AttendeeListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListSubComponent;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule;
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule;
import com.zalviren.carbon.dagger.controller.home.events.map.MapSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.globalsearch.GlobalSearchModule;
import com.zalviren.carbon.dagger.controller.home.events.globalsearch.GlobalSearchSubComponent;

import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.banner.BannersFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.LobbyAgendaFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.LobbyItemListFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist.LobbyLiveStreamListFragment;
import com.zalviren.carbon.view.home.pages.events.whatsup.WhatsUpFragment;

import dagger.Subcomponent;

/**
 * The subcomponent of one opened event, built by the event landing; the event's pages create
 * their own subcomponents from it.
 */
@Subcomponent
public interface EventLandingSubComponent {

    /**
     * Each call returns a new child subcomponent built on the module instance passed in.
     */
    CustomListSubComponent createCustomListSubComponent(CustomListModule customListModule);

    AgendaSubComponent createAgendaSubComponent(AgendaModule agendaModule);

    WallListSubComponent createWallListSubComponent(WallListModule wallListModule);

    AttendeeListSubComponent createAttendeeListSubComponent(AttendeeListModule attendeeListModule);

    /**
     * Member injection fills the fragment's injectable fields from this subcomponent's bindings,
     * so the fragment must call this before it uses them.
     */
    void inject(WhatsUpFragment whatsUpFragment);

    void inject(BannersFragment bannersFragment);

    void inject(AnnouncementsToolbarFragment announcementsToolbarFragment);

    void inject(LobbyItemListFragment lobbyItemListFragment);

    void inject(LobbyLiveStreamListFragment lobbyLiveStreamListFragment);

    void inject(LobbyAgendaFragment lobbyAgendaFragment);

    MapSubComponent createMapSubComponent(MapModule mapModule);

    GlobalSearchSubComponent createGlobalSearchSubComponent(GlobalSearchModule globalSearchModule);
}
