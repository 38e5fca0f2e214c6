package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

/**
 * Called by LikerListToolbarFragment with the post whose likers it lists.
 */
public interface LikerListPresenter extends BaseListFragmentPresenter {

    void executePostLiker(long eventId, long componentId, long postId);
}
