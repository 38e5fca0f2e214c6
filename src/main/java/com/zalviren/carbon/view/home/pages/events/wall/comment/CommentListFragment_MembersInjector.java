/*
 * Writes the presenter and telemetry listener directly into CommentListFragment's fields; the
 * private constructor leaves only these static methods.
 */
package com.zalviren.carbon.view.home.pages.events.wall.comment;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

public final class CommentListFragment_MembersInjector {
  private CommentListFragment_MembersInjector() {
  }

  public static void injectPresenter(CommentListFragment instance, CommentListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTelemetry(CommentListFragment instance, CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
