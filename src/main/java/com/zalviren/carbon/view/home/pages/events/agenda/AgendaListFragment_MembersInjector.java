/*
 * Static setter for the agenda presenter field; unlike the other injectors shown, this class has
 * no provider-based injectMembers.
 */
package com.zalviren.carbon.view.home.pages.events.agenda;

import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListPresenter;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListView;

public final class AgendaListFragment_MembersInjector {

  /**
   * Writes the protected field directly, which works from this same package.
   */
  public static void injectAgendaListPresenter(AgendaListFragment instance,
      BaseAgendaListPresenter<BaseAgendaListView> agendaListPresenter) {
    instance.agendaListPresenter = agendaListPresenter;
  }
}
