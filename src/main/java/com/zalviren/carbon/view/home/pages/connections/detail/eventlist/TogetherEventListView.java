/*
 * View contract for a list of Event items, adding the hosting BaseActivity, goToHome and
 * unbindRealm.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist;

import com.zalviren.carbon.model.entity.Event;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

public interface TogetherEventListView extends BaseListFragmentView<Event> {

    BaseActivity getBaseActivity();

    void goToHome();

    void unbindRealm();
}
