/*
 * Builds the agenda detail toolbar presenter from a session interactor and an OpenUriProvider,
 * both taken from the enclosing graph. The method is unscoped, so each request yields a new
 * presenter.
 */
package com.zalviren.carbon.dagger.controller.home.events.agendadetail;

import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarPresenter;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarPresenterImpl;
import com.drarerex.frame.provider.manager.OpenUriProvider;

import dagger.Provides;

@dagger.Module
public class AgendaDetailModule {

    @Provides
    AgendaDetailToolbarPresenter provideAgendaDetailToolbarPresenter(SessionInteractor sessionInteractor,
                                                                     OpenUriProvider openUriProvider) {
        return new AgendaDetailToolbarPresenterImpl(sessionInteractor, openUriProvider);
    }
}
