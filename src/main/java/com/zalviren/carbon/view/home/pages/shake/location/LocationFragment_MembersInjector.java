/*
 * One static setter that assigns a LocationPresenter to a LocationFragment's presenter field, with
 * no check and no other work.
 */
package com.zalviren.carbon.view.home.pages.shake.location;

public final class LocationFragment_MembersInjector {
  private LocationFragment_MembersInjector() {
  }

  public static void injectPresenter(LocationFragment instance, LocationPresenter presenter) {
    instance.presenter = presenter;
  }
}
