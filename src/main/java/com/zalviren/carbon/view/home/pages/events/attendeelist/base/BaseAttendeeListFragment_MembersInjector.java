/*
 * One static setter that writes the telemetry dependency into the base attendee list fragment's
 * field.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class BaseAttendeeListFragment_MembersInjector {
  private BaseAttendeeListFragment_MembersInjector() {
  }

  public static void injectTelemetry(BaseAttendeeListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
