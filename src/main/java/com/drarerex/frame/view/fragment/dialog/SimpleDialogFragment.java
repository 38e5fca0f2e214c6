/*
 * Answers null from each of the three init hooks of BaseDialogFragment, so a dialog built on it
 * has no separate view object, no presenter and no multi-state layout.
 */
package com.drarerex.frame.view.fragment.dialog;

import com.drarerex.frame.view.helper.MultiStateFrameLayout;

/**
 * A frame dialog without a presenter: subclasses give only their layout.
 */
public abstract class SimpleDialogFragment<V extends BaseDialogFragmentView, P extends BaseDialogFragmentPresenter<V>>
        extends BaseDialogFragment<V, P> {

    @Override
    protected V initBaseView() {
        return null;
    }

    @Override
    protected P initPresenter() {
        return null;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return null;
    }
}
