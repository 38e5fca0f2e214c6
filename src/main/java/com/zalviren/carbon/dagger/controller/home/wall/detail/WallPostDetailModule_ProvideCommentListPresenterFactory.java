/*
 * Static helper that produces a CommentListPresenter from a WallPostDetailModule instance and its
 * three interactors, then rejects a null result.
 */
package com.zalviren.carbon.dagger.controller.home.wall.detail;

import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListPresenter;

import dagger.internal.Preconditions;

public final class WallPostDetailModule_ProvideCommentListPresenterFactory {
  /**
   * The private constructor means the class only holds the static method and cannot be
   * instantiated from outside.
   */
  private WallPostDetailModule_ProvideCommentListPresenterFactory() {
  }

  /**
   * Delegates to the module's package-private provider. If that returns null,
   * checkNotNullFromProvides throws a NullPointerException instead of letting null reach the
   * fragment.
   */
  public static CommentListPresenter provideCommentListPresenter(WallPostDetailModule instance, WallInteractor wallInteractor, ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommentListPresenter(wallInteractor, connectionInteractor, attendeeInteractor));
  }
}
