/*
 * Dagger members injector for ConnectionsFragment. It writes the presenter field from its
 * provider, either through injectMembers or through the static setter alone.
 */
package com.zalviren.carbon.view.home.pages.connections.main;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionsFragment_MembersInjector implements MembersInjector<ConnectionsFragment> {
  /**
   * Queried on each injectMembers call.
   */
  private final Provider<ConnectionsPresenter> presenterProvider;

  public ConnectionsFragment_MembersInjector(Provider<ConnectionsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  /**
   * Factory that returns a new injector around the given provider.
   */
  public static MembersInjector<ConnectionsFragment> create(
      Provider<ConnectionsPresenter> presenterProvider) {
    return new ConnectionsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConnectionsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Assigns the fragment's presenter field directly.
   */
  public static void injectPresenter(ConnectionsFragment instance, ConnectionsPresenter presenter) {
    instance.presenter = presenter;
  }
}
