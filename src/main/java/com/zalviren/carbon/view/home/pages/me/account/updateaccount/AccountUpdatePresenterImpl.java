/*
 * Adds delete and edit actions to the account list presenter and sends both to AccountInteractor,
 * registering each subscription through addDisposable. List loading and refreshing stay in
 * AccountListPresenterImpl.
 */
package com.zalviren.carbon.view.home.pages.me.account.updateaccount;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListPresenterImpl;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class AccountUpdatePresenterImpl extends AccountListPresenterImpl implements AccountUpdatePresenter {

    public AccountUpdatePresenterImpl(AccountInteractor accountInteractor) {
        super(accountInteractor);
    }

    @Override
    public void deleteAccount(Account item) {
        Logger.debug(TAG, "deleteAccount() called with: account = [" + item + "]");
        // Completion is only logged; this method does not update the view itself.
        addDisposable(accountInteractor.deleteAccount(item)
                .subscribeWith(new WorkerDisposableCompletableObserver(view) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Logger.debug(TAG, "onComplete() called");
                    }
                }));
    }

    @Override
    public void updateAccount(Account item, String detail) {
        Logger.debug(TAG, "updateAccount() called with: account = [" + item + "]");
        // Edits a copy. BeanUtils copies the item's properties into a fresh Account, and only the
        // copy gets the new detail, leaving the list item unchanged.
        Account account = new Account();
        try {
            BeanUtils.copyProperties(account, item);
            account.setDetail(detail);
            addDisposable(accountInteractor.updateAccount(account)
                    .subscribeWith(new WorkerDisposableSingleObserver<>(view, true)));
        } catch (IllegalAccessException | InvocationTargetException e) {
            BreadcrumbHelper.logException(TAG, "updateAccount: ", e);
            view.showSnackbarError(R.string.please_try_again);
        }
    }
}
