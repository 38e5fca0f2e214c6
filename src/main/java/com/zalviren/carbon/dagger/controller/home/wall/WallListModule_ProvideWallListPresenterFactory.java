/*
 * Supplies a WallListPresenter on each get() call by drawing one value from each of four
 * interactor providers and passing them to the held WallListModule. The module currently builds a
 * new WallListPresenterImpl each time, and no instance is cached here. The static provide method
 * does the same for callers that already hold the interactors, and both paths reject a null result
 * from the module.
 */
package com.zalviren.carbon.dagger.controller.home.wall;

import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WallListModule_ProvideWallListPresenterFactory implements Provider<WallListPresenter> {
  // The module whose provideWallListPresenter does the actual construction; it is fixed for the
  // factory's lifetime.
  private final WallListModule module;

  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<WallInteractor> wallInteractorProvider;

  private final Provider<ConnectionInteractor> connectionInteractorProvider;

  private final Provider<AttendeeInteractor> attendeeInteractorProvider;

  public WallListModule_ProvideWallListPresenterFactory(WallListModule module,
      Provider<EventInteractor> eventInteractorProvider,
      Provider<WallInteractor> wallInteractorProvider,
      Provider<ConnectionInteractor> connectionInteractorProvider,
      Provider<AttendeeInteractor> attendeeInteractorProvider) {
    this.module = module;
    this.eventInteractorProvider = eventInteractorProvider;
    this.wallInteractorProvider = wallInteractorProvider;
    this.connectionInteractorProvider = connectionInteractorProvider;
    this.attendeeInteractorProvider = attendeeInteractorProvider;
  }

  @Override
  public WallListPresenter get() {
    // Each provider is queried once per get(), in the order event, wall, connection, attendee,
    // because Java evaluates arguments left to right.
    return provideWallListPresenter(module, eventInteractorProvider.get(), wallInteractorProvider.get(), connectionInteractorProvider.get(), attendeeInteractorProvider.get());
  }

  public static WallListModule_ProvideWallListPresenterFactory create(WallListModule module,
      Provider<EventInteractor> eventInteractorProvider,
      Provider<WallInteractor> wallInteractorProvider,
      Provider<ConnectionInteractor> connectionInteractorProvider,
      Provider<AttendeeInteractor> attendeeInteractorProvider) {
    // Only stores the module and providers; no interactor is requested until get() is called.
    return new WallListModule_ProvideWallListPresenterFactory(module, eventInteractorProvider, wallInteractorProvider, connectionInteractorProvider, attendeeInteractorProvider);
  }

  public static WallListPresenter provideWallListPresenter(WallListModule instance,
      EventInteractor eventInteractor, WallInteractor wallInteractor,
      ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
    // Throws NullPointerException if the module method returns null, so a WallListPresenter
    // obtained here is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideWallListPresenter(eventInteractor, wallInteractor, connectionInteractor, attendeeInteractor));
  }
}
