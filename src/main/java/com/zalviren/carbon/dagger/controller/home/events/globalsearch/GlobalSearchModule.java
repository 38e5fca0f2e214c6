/*
 * Binds the global search toolbar presenter for GlobalSearchSubComponent. The presenter is wired
 * to four network interactors that this module does not build, so they must be bound elsewhere in
 * the graph.
 */
package com.zalviren.carbon.dagger.controller.home.events.globalsearch;

import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarPresenter;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class GlobalSearchModule {

    /**
     * Unscoped, so each injected search toolbar fragment gets a fresh presenter. The four
     * interactors go into GlobalSearchToolbarPresenterImpl in its constructor order.
     */
    @Provides
    public GlobalSearchToolbarPresenter provideGlobalSearchToolbarPresenter(EventInteractor eventInteractor,
                                                                            SessionInteractor sessionInteractor,
                                                                            ConnectionInteractor connectionInteractor,
                                                                            AttendeeInteractor attendeeInteractor) {
        return new GlobalSearchToolbarPresenterImpl(eventInteractor, sessionInteractor, connectionInteractor,
                attendeeInteractor);
    }
}
