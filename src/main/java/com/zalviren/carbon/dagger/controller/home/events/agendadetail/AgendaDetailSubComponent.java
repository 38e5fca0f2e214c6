/*
 * Injects the agenda detail toolbar fragment from AgendaDetailModule plus the bindings inherited
 * from the agenda subcomponent that creates it.
 */
package com.zalviren.carbon.dagger.controller.home.events.agendadetail;

import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {AgendaDetailModule.class})
public interface AgendaDetailSubComponent {

    void inject(AgendaDetailToolbarFragment agendaDetailToolbarFragment);
}
