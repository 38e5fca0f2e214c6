/*
 * Declares the one request of a banner list: loading the banners of an event by its id.
 */
package com.zalviren.carbon.view.home.pages.events.banner;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

public interface BannerPresenter extends BaseListFragmentPresenter {

    void executeBannerList(long eventId);
}
