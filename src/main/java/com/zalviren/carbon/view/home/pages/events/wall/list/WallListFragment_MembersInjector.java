/*
 * Static setters that place the wall list presenter and the telemetry listener straight into a
 * WallListFragment's fields; the private constructor keeps the class from being instantiated.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class WallListFragment_MembersInjector {
  private WallListFragment_MembersInjector() {
  }

  public static void injectPresenter(WallListFragment instance, WallListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTelemetry(WallListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
