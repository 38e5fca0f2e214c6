package com.zalviren.carbon.view.home.pages.events.agenda;

import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListFragment;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListPresenter;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListView;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;

import javax.inject.Inject;

/**
 * The agenda of a SCHEDULE component, as the event landing opens it.
 */
public class AgendaListFragment extends BaseAgendaListFragment<BaseAgendaListView, BaseAgendaListPresenter<BaseAgendaListView>>
        implements BaseAgendaListView {

    @Inject
    protected BaseAgendaListPresenter<BaseAgendaListView> agendaListPresenter;

    @Override
    protected void initDagger() {
        super.initDagger();
        if (agendaSubComponent == null) {
            agendaSubComponent = EventLandingFragment.getEventLandingSubComponent().createAgendaSubComponent(new AgendaModule());
        }
        agendaSubComponent.inject(this);
    }

    @Override
    protected BaseAgendaListPresenter<BaseAgendaListView> initPresenter() {
        return agendaListPresenter;
    }

    @Override
    protected BaseAgendaListView initBaseView() {
        return this;
    }

    public static class Builder extends BaseAgendaListFragment.Builder<Builder, AgendaListFragment> {

        @Override
        protected Class<AgendaListFragment> initClass() {
            return AgendaListFragment.class;
        }
    }
}
