/*
 * Assigns a LikerListPresenter into a LikerListToolbarFragment's presenter field; the class has no
 * instances.
 */
package com.zalviren.carbon.view.home.pages.events.wall.likerlist;



public final class LikerListToolbarFragment_MembersInjector {
  private LikerListToolbarFragment_MembersInjector() {
  }

  public static void injectPresenter(LikerListToolbarFragment instance, LikerListPresenter presenter) {
    instance.presenter = presenter;
  }
}
