/*
 * Declares how a WallListPresenter is built: the event, wall, connection and attendee interactors
 * that Dagger supplies are passed straight into a new WallListPresenterImpl.
 */
package com.zalviren.carbon.dagger.controller.home.wall;

import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListPresenter;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class WallListModule {

	/**
	 * Has no scope annotation, so each call returns a new WallListPresenterImpl, which gets the
	 * four interactors in the same order as the parameters.
	 */
	@Provides
	WallListPresenter provideWallListPresenter(EventInteractor eventInteractor, WallInteractor wallInteractor,
											   ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {

		return new WallListPresenterImpl(eventInteractor, wallInteractor, connectionInteractor, attendeeInteractor);
	}
}
