/*
 * Puts the telemetry listener straight into BaseSessionListFragment's protected field, which this
 * same-package class can reach.
 */
package com.zalviren.carbon.view.home.pages.events.session.base;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class BaseSessionListFragment_MembersInjector {

  public static void injectTelemetry(BaseSessionListFragment<?, ?, ?> instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
