/*
 * Adds no methods to the base toolbar presenter.
 */
package com.zalviren.carbon.view.home.pages.shake;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface ShakePresenter extends BaseToolbarFragmentPresenter {
}
