/*
 * Marks presenters of frame dialogs; declares nothing beyond BasePresenter.
 */
package com.drarerex.frame.view.fragment.dialog;

import com.drarerex.frame.view.base.BasePresenter;

public interface BaseDialogFragmentPresenter<V extends BaseDialogFragmentView> extends BasePresenter {
}
