/*
 * Puts a RegionDetailToolbarPresenter into a RegionDetailToolbarFragment's presenterMapList field
 * for Dagger; the fragment's initPresenter later returns the field this class fills.
 */
package com.zalviren.carbon.view.home.pages.events.map.regiondetail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionDetailToolbarFragment_MembersInjector
    implements MembersInjector<RegionDetailToolbarFragment> {
  private final Provider<RegionDetailToolbarPresenter> presenterMapListProvider;

  public RegionDetailToolbarFragment_MembersInjector(
      Provider<RegionDetailToolbarPresenter> presenterMapListProvider) {
    this.presenterMapListProvider = presenterMapListProvider;
  }

  public static MembersInjector<RegionDetailToolbarFragment> create(
      Provider<RegionDetailToolbarPresenter> presenterMapListProvider) {
    return new RegionDetailToolbarFragment_MembersInjector(presenterMapListProvider);
  }

  @Override
  public void injectMembers(RegionDetailToolbarFragment instance) {
    // Takes a value from the provider on each call and hands it to the static setter, which only
    // assigns the field.
    injectPresenterMapList(instance, presenterMapListProvider.get());
  }

  public static void injectPresenterMapList(RegionDetailToolbarFragment instance,
      RegionDetailToolbarPresenter presenterMapList) {
    instance.presenterMapList = presenterMapList;
  }
}
