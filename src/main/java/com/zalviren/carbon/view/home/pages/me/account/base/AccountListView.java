/*
 * View contract for a list of Account entries, with error snackbars from either ready text or a
 * string resource id.
 */
package com.zalviren.carbon.view.home.pages.me.account.base;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.entity.Account;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

public interface AccountListView extends BaseListFragmentView<Account> {

    void showSnackbarError(String message);

    void showSnackbarError(@StringRes int messageRes);
}
