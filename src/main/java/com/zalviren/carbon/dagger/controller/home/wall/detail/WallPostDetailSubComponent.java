package com.zalviren.carbon.dagger.controller.home.wall.detail;

import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListFragment;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListToolbarFragment;

import dagger.Subcomponent;

/**
 * One wall post: its detail screen, the comment list inside it and the list of its likers.
 */
@Subcomponent(modules = {WallPostDetailModule.class})
public interface WallPostDetailSubComponent {

    void inject(WallPostDetailToolbarFragment wallPostDetailToolbarFragment);

    void inject(CommentListFragment commentListFragment);

    void inject(LikerListToolbarFragment likerListToolbarFragment);
}
