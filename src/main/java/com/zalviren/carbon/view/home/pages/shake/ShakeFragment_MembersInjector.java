/*
 * Static setters that put a shake presenter and a frame activity manager into ShakeFragment's
 * fields. The private constructor keeps the class from being instantiated.
 */
package com.zalviren.carbon.view.home.pages.shake;

import com.drarerex.frame.provider.manager.FrameActivityManager;

public final class ShakeFragment_MembersInjector {
  private ShakeFragment_MembersInjector() {
  }

  public static void injectPresenter(ShakeFragment instance, ShakePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFrameActivityManager(ShakeFragment instance,
      FrameActivityManager frameActivityManager) {
    instance.frameActivityManager = frameActivityManager;
  }
}
