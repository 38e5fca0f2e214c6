/*
 * Declares the account operations, which fetch a profile's accounts from the service or from a
 * given Realm and add, delete, read and update single accounts, each returned as an RxJava Single
 * or Completable.
 */
package com.zalviren.carbon.provider.network.interactor.account;

import com.zalviren.carbon.model.entity.Account;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public interface AccountInteractor {

    Single<List<Account>> getProfileAccountList();

    Single<RealmResults<Account>> getProfileAccountList(Realm realm);

    Single<RealmResults<Account>> getProfileAccountList(Realm realm, long profileId);

    Single<Account> addAccount(Account account);

    Completable deleteAccount(Account account);

    Single<Account> getAccount(long accountId);

    Single<Account> updateAccount(Account account);

}
