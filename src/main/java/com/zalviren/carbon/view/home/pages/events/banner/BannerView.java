/*
 * Declares the list view a banner presenter fills; a row is a Banner and nothing else is added.
 */
package com.zalviren.carbon.view.home.pages.events.banner;

import com.zalviren.carbon.model.entity.Banner;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

public interface BannerView extends BaseListFragmentView<Banner> {
}
