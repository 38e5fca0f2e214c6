/*
 * Static setters that write the three injected dependencies straight into the fragment's protected
 * fields, which works only because this class shares their package. Each setter replaces whatever
 * the field held.
 */
package com.zalviren.carbon.view.home.pages.events.announcements;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class AnnouncementsToolbarFragment_MembersInjector {

  /**
   * The fragment later returns this presenter from initPresenter.
   */
  public static void injectPresenter(AnnouncementsToolbarFragment instance, AnnouncementsToolbarPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectOpenUriProvider(AnnouncementsToolbarFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(AnnouncementsToolbarFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
