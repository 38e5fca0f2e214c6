/*
 * Presenter contract for toolbar screens; it adds nothing to BasePresenter.
 */
package com.drarerex.frame.view.fragment.toolbar;

import com.drarerex.frame.view.base.BasePresenter;

public interface BaseToolbarFragmentPresenter extends BasePresenter {
}
