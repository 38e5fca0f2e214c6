/*
 * Static setters that put a presenter, a URI opener and a telemetry listener into a
 * WhatsUpFragment's fields. The class holds no state, so callers decide when each setter runs and
 * in what order.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class WhatsUpFragment_MembersInjector {

  public static void injectPresenter(WhatsUpFragment instance, WhatsUpPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectOpenUriProvider(WhatsUpFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(WhatsUpFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
