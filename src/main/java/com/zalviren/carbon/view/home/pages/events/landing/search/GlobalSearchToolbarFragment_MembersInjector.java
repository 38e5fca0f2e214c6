/*
 * Static setters that write the presenter, URI opener and telemetry listener straight into a
 * search toolbar fragment's fields, one field per method, with no checks.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.drarerex.frame.provider.manager.OpenUriProvider;

public final class GlobalSearchToolbarFragment_MembersInjector {
  /**
   * Private, so the class is used only through its static methods.
   */
  private GlobalSearchToolbarFragment_MembersInjector() {
  }

  public static void injectPresenter(GlobalSearchToolbarFragment instance, GlobalSearchToolbarPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectOpenUriProvider(GlobalSearchToolbarFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(GlobalSearchToolbarFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
