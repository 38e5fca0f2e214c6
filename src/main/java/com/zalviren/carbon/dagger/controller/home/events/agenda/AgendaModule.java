/*
 * Contributes no bindings, so agenda injection relies wholly on the parent graph.
 */
package com.zalviren.carbon.dagger.controller.home.events.agenda;

@dagger.Module
public class AgendaModule {
}
