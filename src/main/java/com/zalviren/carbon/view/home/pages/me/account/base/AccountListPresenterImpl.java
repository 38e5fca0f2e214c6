/*
 * Loads the profile accounts from Realm through AccountInteractor, sorts them by an order value
 * per account type and pushes them to the view, then keeps the list live with a Realm change
 * listener. attachView opens a default Realm instance and starts the first fetch. The first result
 * set is kept in accountList and gets the listener, and each later change waits on a 750 ms
 * main-thread timer before the accounts are copied, sorted and shown again. detachView removes the
 * listener and closes the Realm, and an event bus event can drop the listener earlier. The
 * synchronized methods share the presenter's lock around accountList.
 */
package com.zalviren.carbon.view.home.pages.me.account.base;

import androidx.annotation.NonNull;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AccountListPresenterImpl extends BaseListFragmentPresenterImpl<Account, AccountListView>
        implements AccountListPresenter {

    protected Realm realm;
    /**
     * The live result set that carries the change listener; null means no listener is registered.
     */
    private RealmResults<Account> accountList;
    protected AccountInteractor accountInteractor;

    public AccountListPresenterImpl(AccountInteractor accountInteractor) {
        this.accountInteractor = accountInteractor;
    }

    @Override
    public void attachView(AccountListView view, CompositeDisposable compositeDisposable) {
        // Realm is opened first because fetchAccountList, which runs right after, passes it to the
        // interactor and to the copy step.
        realm = Realm.getDefaultInstance();
        super.attachView(view, compositeDisposable);
        fetchAccountList();
    }

    private synchronized void addChangeListener(RealmResults<Account> accounts) {
        // Only the first result set gets a listener, so repeated fetches don't stack listeners.
        // After removeChangeListener clears the field, the next call attaches again.
        if (accountList == null) {
            accountList = accounts;
            accountList.addChangeListener(new RealmChangeListener<RealmResults<Account>>() {
                @Override
                public void onChange(@NonNull RealmResults<Account> accounts) {
                    Logger.debug(TAG, "onChange() called with: accounts = [" + accounts + "]");
                    updateAccountList(accounts);
                }
            });
            Logger.debug(TAG, "fetchAccountList: changeListener added");
        }
    }

    private Single<ArrayList<Account>> executeAccountList(List<Account> accountList) {
        Logger.debug(TAG, "executeAccountList() called with: accountList = [" + accountList + "]");
        // Sorts a new ArrayList, so the given list is untouched. The order is ascending by
        // AccountHelper's order value: an account whose type has order 1 comes before one with
        // order 3. List.sort is stable, so accounts with equal values keep their query order.
        return Single.just(new ArrayList<>(accountList))
                .map(results -> {
                    results.sort((o1, o2) -> Integer.compare(AccountHelper.getOrderValue(o1.getTypeId()),
                            AccountHelper.getOrderValue(o2.getTypeId())));
                    return results;
                });
    }

    private void fetchAccountList() {
        Logger.debug(TAG, "fetchAccountList() called");
        addDisposable(accountInteractor.getProfileAccountList(realm)
                .map(accountRealmResults -> {
                    addChangeListener(accountRealmResults);
                    // Copies the listened-to results into an ArrayList before they are sorted and
                    // handed to the view.
                    return RealmInteractorImpl.copyArrayListProperties(realm, accountList);
                })
                .flatMap(accountList -> executeAccountList(accountList))
                .subscribeWith(new UpdateAccountListSingleObserver()));
    }

    private synchronized void removeChangeListener() {
        // Clearing the field lets a later addChangeListener attach to a fresh result set.
        RealmInteractorImpl.removeAllChangeListeners(accountList);
        accountList = null;
    }

    /**
     * Shared result handler for the first load and for listener refreshes. On success it fills the
     * view with the sorted accounts. On any error it fills the view with an empty list, and only
     * an OnPurposeException also shows its message in a snackbar.
     */
    private class UpdateAccountListSingleObserver extends WorkerDisposableSingleObserver<ArrayList<Account>> {

        public UpdateAccountListSingleObserver() {
            super(view, true, false);
        }

        @Override
        public void onSuccess(ArrayList<Account> accounts) {
            super.onSuccess(accounts);
            Logger.debug(TAG, "onSuccess() called with: accounts = [" + accounts + "]");
            view.fillItemList(accounts);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            view.fillItemList(new ArrayList<>());
            if (e instanceof OnPurposeException) {
                view.showSnackbarError(e.getMessage());
            }
        }
    }

    private synchronized void updateAccountList(RealmResults<Account> accounts) {
        // Clears the pending list operations before scheduling the refresh, which waits 750 ms on
        // the main thread before copying and sorting the latest accounts.
        clearListOperationsDisposable();
        addDisposable(Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(executeAccountList(RealmInteractorImpl.copyArrayListProperties(realm, accounts)))
                .subscribeWith(new UpdateAccountListSingleObserver() {
                    @Override
                    protected void onStart() {
                    }
                }));
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The listener is removed before the Realm it belongs to is closed, and only then does the
        // base class detach the view.
        removeChangeListener();
        RealmInteractorImpl.closeRealmInstance(realm);
        super.detachView(retainInstance);
    }

    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.debug(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");
        removeChangeListener();
    }
}
