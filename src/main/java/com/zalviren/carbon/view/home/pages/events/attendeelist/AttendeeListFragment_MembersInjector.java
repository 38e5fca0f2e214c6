/*
 * Static setters that fill an attendee list fragment's injected fields. Telemetry is stored
 * through the base fragment's injector; the presenter is set directly.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListFragment_MembersInjector;

public final class AttendeeListFragment_MembersInjector {
  private AttendeeListFragment_MembersInjector() {
  }

  public static void injectTelemetry(AttendeeListFragment instance, CarbonTelemetryListener telemetry) {
    // The telemetry field is declared on the base fragment, so its injector writes it.
    BaseAttendeeListFragment_MembersInjector.injectTelemetry(instance, telemetry);
  }

  public static void injectPresenter(AttendeeListFragment instance, AttendeeListPresenter presenter) {
    instance.presenter = presenter;
  }
}
