/*
 * Static helper that asks a WallPostDetailModule for a LikerListPresenter and rejects a null
 * result.
 */
package com.zalviren.carbon.dagger.controller.home.wall.detail;

import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListPresenter;

import dagger.internal.Preconditions;

public final class WallPostDetailModule_ProvideLikerListPresenterFactory {
  private WallPostDetailModule_ProvideLikerListPresenterFactory() {
  }

  /**
   * Arguments are forwarded unchanged in wall, event, attendee, connection order. A null presenter
   * from the module makes checkNotNullFromProvides throw.
   */
  public static LikerListPresenter provideLikerListPresenter(WallPostDetailModule instance, WallInteractor wallInteractor, EventInteractor eventInteractor, AttendeeInteractor attendeeInteractor, ConnectionInteractor connectionInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideLikerListPresenter(wallInteractor, eventInteractor, attendeeInteractor, connectionInteractor));
  }
}
