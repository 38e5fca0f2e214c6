/*
 * Declares each Realm write and delete as a Completable: loads for event lists and the account,
 * async saves for the session, user and profile, and deletes by account id or of everything.
 */
package com.zalviren.carbon.provider.manager.realm;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.realm.RealmFeaturedEvents;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.provider.manager.session.SessionManager;

import io.reactivex.rxjava3.core.Completable;
import io.realm.RealmList;

/**
 * Writes to and clears the app's Realm: each save upserts the object by primary key.
 */
public interface RealmInteractor {

    Completable loadFeaturedEvents(RealmFeaturedEvents realmFeaturedEvents);

    Completable loadMyEvents(RealmMyEvents realmMyEvents);

    Completable loadAllEventList(RealmList<Event> realmList);

    Completable loadAccount(Account account);

    /**
     * Takes the SessionManager itself rather than an entity, unlike the other saves.
     */
    Completable saveSessionAsync(SessionManager sessionManager);

    Completable saveUserAsync(User user);

    Completable saveProfileAsync(Profile profile);

    /**
     * Deletes by id only, so the caller needs no Account object.
     */
    Completable deleteAccount(long accountId);

    Completable deleteAll();
}
