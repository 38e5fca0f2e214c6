/*
 * Declares what the post detail screen must answer: giving and drawing its post, clearing the
 * comment box, scrolling to the top comment, going home, and running work on the main thread.
 */
package com.zalviren.carbon.view.home.pages.events.wall.detail;

import com.zalviren.carbon.model.entity.Post;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

/**
 * What WallPostDetailPresenterImpl asks of the post detail screen.
 */
public interface WallPostDetailView extends BaseToolbarFragmentView {

    Post getPost();

    void goToHome();

    void clearCommentInputAfterInsert();

    void setupPostDetail(Post post);

    void updatePostDetail(Post post);

    void scrollToTopComment();

    BaseActivity getBaseActivity();

    void runOnMainThread(Runnable runnable);
}
