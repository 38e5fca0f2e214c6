/*
 * Writes the two interactors straight into WallCreatePostFragment's protected fields, reachable
 * because both classes share a package; the private constructor leaves only these static methods.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create;

import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;

public final class WallCreatePostFragment_MembersInjector {
  private WallCreatePostFragment_MembersInjector() {
  }

  public static void injectWallInteractor(WallCreatePostFragment instance, WallInteractor wallInteractor) {
    instance.wallInteractor = wallInteractor;
  }

  public static void injectUploadInteractor(WallCreatePostFragment instance, UploadInteractor uploadInteractor) {
    instance.uploadInteractor = uploadInteractor;
  }
}
