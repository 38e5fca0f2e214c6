package com.zalviren.carbon.view.home.pages.events.agendadetail;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface AgendaDetailToolbarPresenter extends BaseToolbarFragmentPresenter {

    void fetchSession(long sessionId);
}
