/*
 * Exercises the static Realm helpers of RealmInteractorImpl against the default Realm: an upsert
 * by primary key, cascading deletes that stop at links marked SkipDelete, and a cascade started
 * from a detached copy. setUp empties the store through an interactor instance and builds one user
 * linked to profile 5, which owns accounts 51 and 52. Each test writes that graph itself, then
 * reads row counts in freshly opened Realm instances that try-with-resources closes.
 */
package com.zalviren.carbon.provider.manager.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import io.realm.Realm;
import io.realm.RealmObject;

@RunWith(RobolectricTestRunner.class)
public class RealmInteractorImplTest {

    private Profile profile;
    private User user;

    @Before
    public void setUp() {
        RealmInteractorImpl interactor = new RealmInteractorImpl(RuntimeEnvironment.getApplication());
        // deleteAll runs before the graph is built, so every test counts rows from an empty store
        // whatever order the tests run in.
        interactor.deleteAll().blockingAwait();

        profile = new Profile(5);
        profile.setBio("first");
        profile.setAccounts(Arrays.asList(account(51, "a@example.com"), account(52, "b@example.com")));
        user = new User();
        user.setId(1);
        user.setProfile(profile);
    }

    private static Account account(long id, String detail) {
        Account account = new Account();
        account.setId(id);
        // Every account points back at profile 5, the key the profile is created with.
        account.setProfileId(5);
        account.setDetail(detail);
        return account;
    }

    @Test
    public void upsertKeepsOneRowPerPrimaryKeyAndUpdatesLinkedRows() {
        RealmInteractorImpl.copyToRealmOrUpdateSync(user);
        Profile changed = new Profile(5);
        changed.setBio("second");
        changed.setAccounts(Collections.singletonList(account(51, "c@example.com")));
        // A second Profile object with key 5 must replace the stored row rather than add a second
        // one. Its account list shrinks to account 51 with new detail.
        RealmInteractorImpl.copyToRealmOrUpdateSync(changed);

        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(1, realm.where(Profile.class).count());
            // getAndCopyFromRealmById returns an unmanaged copy that can still be read once the
            // Realm closes, which isManaged confirms.
            Profile stored = RealmInteractorImpl.getAndCopyFromRealmById(realm, Profile.class, 5);
            assertFalse(RealmObject.isManaged(stored));
            assertEquals("second", stored.getBio());
            assertEquals(1, stored.getAccounts().size());
            assertEquals("c@example.com", stored.getAccounts().get(0).getDetail());
            // Account 52 left the list but stays as its own row.
            assertEquals(2, realm.where(Account.class).count());
            // The user was stored with the first profile, yet its linked profile now reads the
            // second bio, because both share primary key 5.
            User storedUser = RealmInteractorImpl.getRealmObjectById(realm, User.class, 1);
            assertEquals("second", storedUser.getProfiles().get(0).getBio());
        }
    }

    @Test
    public void deleteCascadeRemovesNestedRowsExceptSkipDeleteLinks() {
        RealmInteractorImpl.copyToRealmOrUpdateSync(user);

        // Deleting the user removes only the user row, leaving 1 profile and 2 accounts.
        RealmInteractorImpl.deleteFromRealmById(User.class, 1);
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(User.class).count());
            // User.profiles is marked SkipDelete.
            assertEquals(1, realm.where(Profile.class).count());
            assertEquals(2, realm.where(Account.class).count());
        }

        // Deleting the profile directly cascades into its accounts, so 0 of each remain.
        RealmInteractorImpl.deleteFromRealmById(Profile.class, 5);
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(Profile.class).count());
            assertEquals(0, realm.where(Account.class).count());
        }
    }

    @Test
    public void deleteCascadeOfDetachedCopyFindsStoredRowsByPrimaryKey() {
        RealmInteractorImpl.copyToRealmOrUpdateSync(profile);
        Profile detached;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The copy is taken inside this block and used after the Realm has closed.
            // deleteCascade therefore has to find the stored rows again by primary key rather than
            // through the object itself.
            detached = RealmInteractorImpl.getAndCopyFromRealmById(realm, Profile.class, 5);
        }

        RealmInteractorImpl.deleteCascade(detached);

        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(Profile.class).count());
            assertEquals(0, realm.where(Account.class).count());
        }
    }
}
