/*
 * Extends the account list presenter with deleting an account and replacing an account's detail
 * with new text.
 */
package com.zalviren.carbon.view.home.pages.me.account.updateaccount;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListPresenter;

public interface AccountUpdatePresenter extends AccountListPresenter {

    void deleteAccount(Account item);

    void updateAccount(Account item, String detail);
}
