/*
 * Keeps a profile's account list in step between the remote account service, the session's current
 * profile and the local Realm store. Each network call first resolves the service from
 * accountServiceSingle and maps the response to Account objects. It then edits the current
 * profile's account list, pushes the profile through sessionManager.setProfileAsync and lets
 * realmInteractor.saveProfileAsync persist the result before emitting. getProfileAccountList() and
 * getAccount fall back to cached data when OfflineErrorManager reports an offline error, and other
 * errors pass through unchanged. The Realm overloads read only local data.
 */
package com.zalviren.carbon.provider.network.interactor.account;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.request.BaseAccountRequest;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.service.AccountService;
import com.drarerex.frame.provider.manager.OfflineErrorManager;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class AccountInteractorImpl implements AccountInteractor {

  private final SessionManager sessionManager;
  private final RealmInteractor realmInteractor;
  /**
   * Supplied as a Single, so every call first subscribes to it to obtain the service, and nothing
   * reaches the network until the returned stream is subscribed.
   */
  private final Single<AccountService> accountServiceSingle;

  public AccountInteractorImpl(SessionManager sessionManager, RealmInteractor realmInteractor,
      Single<AccountService> accountServiceSingle) {
    this.sessionManager = sessionManager;
    this.realmInteractor = realmInteractor;
    this.accountServiceSingle = accountServiceSingle;
  }

  /**
   * Reads the current profile through SessionManager's static getter rather than the injected
   * instance; most callers below check the result for null.
   */
  private synchronized Profile getProfile() {
    return SessionManager.getCurrentProfile();
  }

  /**
   * Defers the profile read until subscription, so the Realm overload uses the id current when the
   * stream runs, not when it was built.
   */
  private synchronized Single<Profile> getProfileAsync() {
    return Single.fromCallable(this::getProfile);
  }

  @Override
  public Single<List<Account>> getProfileAccountList() {
    return accountServiceSingle
        .flatMap(service -> service.getAccountList().singleOrError())
        .flatMap(response -> {
          // The parsed list replaces the profile's accounts wholesale rather than being merged
          // into them.
          List<Account> accounts = Account.fromJsonApi(response);

          Profile profile = getProfile();

          if (profile != null) {
            profile.setAccounts(accounts);
            // The session is updated first and its result is what gets saved to Realm; the
            // accounts are emitted only once that save completes.
            return sessionManager.setProfileAsync(profile)
                .flatMapCompletable(realmInteractor::saveProfileAsync)
                .andThen(Single.just(accounts));
          }
          return Single.just(accounts);
        })
        .onErrorResumeNext(throwable -> {
          // Offline errors fall back to the accounts last cached on the profile; with no profile,
          // or for any other error, the original error is re-emitted.
          if (OfflineErrorManager.isOfflineError(throwable)) {
            Profile profile = getProfile();
            if (profile != null) {
              return Single.just(profile.getAccounts());
            }
          }
          return Single.error(throwable);
        });
  }

  @Override
  public Single<RealmResults<Account>> getProfileAccountList(Realm realm) {
    return getProfileAsync()
        .flatMap(profile -> getProfileAccountList(realm, profile.getId()));
  }

  @Override
  public Single<RealmResults<Account>> getProfileAccountList(Realm realm, long profileId) {
    // Runs the query on subscription against the caller's Realm, so it has to be subscribed on
    // that Realm's thread; an unknown profileId yields empty results, not an error.
    return Single.fromCallable(() -> realm.where(Account.class)
        .equalTo("profileId", profileId)
        .findAll());
  }

  @Override
  public Single<Account> addAccount(Account account) {
    // Only the detail and type id are sent; the id and other fields of the emitted account come
    // from the server response.
    BaseAccountRequest request = new BaseAccountRequest();
    request.setDetail(account.getDetail());
    request.setTypeId(account.getTypeId());

    return accountServiceSingle
        .flatMap(service -> service.addAccount(request).singleOrError())
        .flatMap(AccountHelper::getAccountFromResponse)
        .flatMap(newAccount -> {
          Profile profile = getProfile();
          if (profile != null) {
            ArrayList<Account> accounts = profile.getAccounts();
            // The server's account is appended, not merged, so adding the same account twice
            // leaves two entries.
            accounts.add(newAccount);
            profile.setAccounts(accounts);
            return sessionManager.setProfileAsync(profile)
                .flatMapCompletable(realmInteractor::saveProfileAsync)
                .andThen(Single.just(newAccount));
          }
          // By this point the server has already created the account, yet the caller receives an
          // error.
          return Single.error(new NullPointerException("profile is null"));
        });
  }

  @Override
  public Completable deleteAccount(Account account) {
    return accountServiceSingle
        .flatMap(service -> service.deleteAccount(account.getId()).singleOrError())
        .flatMap(response -> {
          // The local row is deleted using the id of a property copy of the caller's account, and
          // that copy is what flows on to the profile update.
          Account copyAccount = new Account();
          BeanUtils.copyProperties(copyAccount, account);

          return realmInteractor.deleteAccount(copyAccount.getId())
              .andThen(Single.just(copyAccount));
        })
        .flatMapCompletable(deletedAccount -> {
          Profile profile = getProfile();
          if (profile != null) {
            ArrayList<Account> accounts = profile.getAccounts();
            // Removal matches by Account.equals against the copy; if no entry compares equal, the
            // list is saved unchanged.
            accounts.remove(deletedAccount);
            profile.setAccounts(accounts);

            return sessionManager.setProfileAsync(profile)
                .flatMapCompletable(realmInteractor::saveProfileAsync);
          }

          // With no current profile the delete still completes, since the server and Realm deletes
          // have already run.
          return Completable.complete();
        });
  }

  @Override
  public Single<Account> getAccount(long accountId) {
    return accountServiceSingle
        .flatMap(service -> service.getAccount(accountId).singleOrError())
        .flatMap(AccountHelper::getAccountFromResponse)
        .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
        .onErrorResumeNext(err -> {
          if (OfflineErrorManager.isOfflineError(err)) {
            // try-with-resources closes this Realm when the block ends, after copyObjectProperties
            // has built the account that is emitted; a null from the lookup or the copy falls
            // through to the original error.
            try (Realm realm = Realm.getDefaultInstance()) {
              Account account =
                  RealmInteractorImpl.getRealmObjectById(realm, Account.class, accountId);
              if (account != null) {
                Account realmAccount = RealmInteractorImpl.copyObjectProperties(realm, account);
                if (realmAccount != null) {
                  return Single.just(realmAccount);
                }
              }
            }
          }

          return Single.error(err);
        });
  }

  @Override
  public Single<Account> updateAccount(Account account) {
    return accountServiceSingle
        .flatMap(service -> service.updateAccount(account.getId(), account).singleOrError())
        .flatMap(AccountHelper::getAccountFromResponse)
        .flatMap(updatedAccount -> {
          // The copy is taken from the server's account before realmInteractor.loadAccount
          // receives it, and only the copy is emitted downstream.
          Account copyAccount = new Account();
          BeanUtils.copyProperties(copyAccount, updatedAccount);
          return realmInteractor.loadAccount(updatedAccount)
                  .andThen(Single.just(copyAccount));
        })
        .flatMap(updatedAccount -> {
          Profile profile = getProfile();
          if (profile != null) {
            ArrayList<Account> accounts = profile.getAccounts();
            // The caller's pre-update account is removed by equals and the server version
            // appended, so the entry moves to the end of the list.
            accounts.remove(account);
            accounts.add(updatedAccount);
            profile.setAccounts(accounts);
            return sessionManager.setProfileAsync(profile)
                .flatMapCompletable(realmInteractor::saveProfileAsync)
                .andThen(Single.just(updatedAccount));
          }
          // Without a profile the server and Realm updates still stand and the updated account is
          // emitted.
          return Single.just(updatedAccount);
        });
  }
}
