/*
 * Static setters that write a ShakerResultPresenter and an OpenUriProvider into a
 * ShakerResultFragment's fields. Each one only assigns and checks nothing, so the caller decides
 * when they run and with which instances.
 */
package com.zalviren.carbon.view.home.pages.shake.list;

import com.drarerex.frame.provider.manager.OpenUriProvider;

public final class ShakerResultFragment_MembersInjector {
  private ShakerResultFragment_MembersInjector() {
  }

  public static void injectPresenter(ShakerResultFragment instance, ShakerResultPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectOpenUriProvider(ShakerResultFragment instance, OpenUriProvider openUriProvider) {
    instance.openUriProvider = openUriProvider;
  }
}
