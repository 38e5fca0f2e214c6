/*
 * Static setters that write the banner fragment's three injected dependencies into its fields.
 */
package com.zalviren.carbon.view.home.pages.events.banner;

import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class BannersFragment_MembersInjector {

  /**
   * Writes the field directly, so it must be visible from this package.
   */
  public static void injectBannerPresenter(BannersFragment instance, BannerPresenter bannerPresenter) {
    instance.bannerPresenter = bannerPresenter;
  }

  public static void injectOpenUriProvider(BannersFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }

  public static void injectTelemetry(BannersFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
