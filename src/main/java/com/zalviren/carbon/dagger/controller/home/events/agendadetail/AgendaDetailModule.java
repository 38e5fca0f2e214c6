package com.zalviren.carbon.dagger.controller.home.events.agendadetail;

import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarPresenter;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarPresenterImpl;

import dagger.Provides;

@dagger.Module
public class AgendaDetailModule {

    @Provides
    AgendaDetailToolbarPresenter provideAgendaDetailToolbarPresenter() {
        return new AgendaDetailToolbarPresenterImpl();
    }
}
