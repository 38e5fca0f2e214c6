/*
 * Adds no methods to the base toolbar view.
 */
package com.zalviren.carbon.view.home.pages.me.account.editaccount;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

public interface EditAccountsView extends BaseToolbarFragmentView {
}
