/*
 * Injects the agenda list fragment using inherited bindings only, since AgendaModule is empty.
 */
package com.zalviren.carbon.dagger.controller.home.events.agenda;

import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailSubComponent;

import com.zalviren.carbon.view.home.pages.events.agenda.AgendaListFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {AgendaModule.class})
public interface AgendaSubComponent {

    // The child builds its toolbar presenter from the module instance passed in here.
    AgendaDetailSubComponent createAgendaDetailSubComponent(AgendaDetailModule agendaDetailModule);

    void inject(AgendaListFragment agendaListFragment);
}
