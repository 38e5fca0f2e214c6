/*
 * Dagger members injector that writes RequestListFragment's presenter field, from its provider
 * through injectMembers or directly through the static setter.
 */
package com.zalviren.carbon.view.home.pages.connections.requests;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestListFragment_MembersInjector implements MembersInjector<RequestListFragment> {
  private final Provider<RequestListPresenter> presenterProvider;

  public RequestListFragment_MembersInjector(Provider<RequestListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(RequestListFragment instance) {
    // The provider is asked once per injection.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(RequestListFragment instance, RequestListPresenter presenter) {
    instance.presenter = presenter;
  }
}
