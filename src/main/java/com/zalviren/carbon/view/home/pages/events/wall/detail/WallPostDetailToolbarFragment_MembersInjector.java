/*
 * Static helpers that each assign one dependency, either the post detail presenter or the
 * telemetry listener, straight into the matching field of a WallPostDetailToolbarFragment; the
 * private constructor means the class is never instantiated.
 */
package com.zalviren.carbon.view.home.pages.events.wall.detail;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class WallPostDetailToolbarFragment_MembersInjector {
  private WallPostDetailToolbarFragment_MembersInjector() {
  }

  public static void injectPresenter(WallPostDetailToolbarFragment instance, WallPostDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTelemetry(WallPostDetailToolbarFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
