/*
 * Turns an add request into a new Account that carries only a type id and a detail, and sends it
 * through the account interactor.
 */
package com.zalviren.carbon.view.home.pages.me.account.editaccount;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

/**
 * Adds accounts to my profile; the account list below shows them once they are stored.
 */
public class EditAccountsPresenterImpl extends BaseToolbarFragmentPresenterImpl<EditAccountsView> implements EditAccountsPresenter {

    private final AccountInteractor accountInteractor;

    public EditAccountsPresenterImpl(AccountInteractor accountInteractor) {
        this.accountInteractor = accountInteractor;
    }

    @Override
    public void addAccount(int typeId, String detail) {
        Account account = new Account();
        account.setTypeId(typeId);
        account.setDetail(detail);
        // The subscription goes to addDisposable instead of being dropped, and the observer is
        // given the view. The stored account is not read here.
        addDisposable(accountInteractor.addAccount(account)
                .subscribeWith(new WorkerDisposableSingleObserver<>(view, true)));
    }
}
