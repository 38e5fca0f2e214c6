package com.zalviren.carbon.view.home.pages.events.wall.list;

import com.zalviren.carbon.model.entity.Post;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * What WallListPresenterImpl asks of the wall screen (WallListFragment): the list itself, the
 * "load new items" banner, opening a post and going home.
 */
public interface WallListView extends BaseListFragmentView<Post> {

    void openPostDetail(Post post, boolean focusCommentInput);

    void goToHome();

    void updateLoadNewItemsVisibility(boolean visible);

    void notifyAdapter();

    boolean updateItem(Object item, boolean remove);

    void showSnackbarError(int messageRes);

    BaseActivity getBaseActivity();

    void runOnMainThread(Runnable runnable);
}
