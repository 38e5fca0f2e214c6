/*
 * Static helper that builds a WallPostDetailPresenter through a given WallPostDetailModule and
 * refuses a null result.
 */
package com.zalviren.carbon.dagger.controller.home.wall.detail;

import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailPresenter;

import dagger.internal.Preconditions;

public final class WallPostDetailModule_ProvideWallPostDetailPresenterFactory {
  /**
   * The private constructor keeps the class a holder of one static method.
   */
  private WallPostDetailModule_ProvideWallPostDetailPresenterFactory() {
  }

  /**
   * The module is passed in rather than created here, so the one the component was built with is
   * used. A null return throws NullPointerException.
   */
  public static WallPostDetailPresenter provideWallPostDetailPresenter(WallPostDetailModule instance, EventInteractor eventInteractor, WallInteractor wallInteractor, ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideWallPostDetailPresenter(eventInteractor, wallInteractor, connectionInteractor, attendeeInteractor));
  }
}
