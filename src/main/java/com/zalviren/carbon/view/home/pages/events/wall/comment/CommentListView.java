package com.zalviren.carbon.view.home.pages.events.wall.comment;

import com.zalviren.carbon.model.entity.Comment;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * What CommentListPresenterImpl asks of the comment list inside a post's detail.
 */
public interface CommentListView extends BaseListFragmentView<Comment> {

    void goToHome();

    boolean updateItem(Object item, boolean remove);

    void showSnackbarError(int messageRes);

    BaseActivity getBaseActivity();
}
