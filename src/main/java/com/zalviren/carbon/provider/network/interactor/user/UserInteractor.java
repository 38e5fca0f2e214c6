/*
 * Contract for account operations: creating, updating, deleting and reading users, the several
 * login and logout paths, terms acceptance, password reset, profile updates, and the upgrade of a
 * ghost user from Google, LinkedIn, SSO or Webex sign-in data. Each operation is asynchronous:
 * those with a result return an RxJava Single and those without return a Completable.
 */
package com.zalviren.carbon.provider.network.interactor.user;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.entity.ContinueResultHolder;
import com.zalviren.carbon.model.entity.LinkedInUser;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ProviderInfo;
import com.zalviren.carbon.model.entity.SSOUser;
import com.zalviren.carbon.model.entity.TermsVersion;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.entity.WebexUser;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmResults;

public interface UserInteractor {

    Single<User> createUser(User currentUser, ProviderInfo providerInfo);

    Single<User> updateUser(User user);

    /**
     * Only the email is marked nullable.
     */
    Single<ContinueResultHolder> continueUser(@Nullable String email, String providerType, String uid);

    Completable deleteUser(long userId);

    Single<String> getLoginMethod();

    Single<User> getMyself();

    /**
     * Takes a Realm from the caller; RealmResults read through it stay valid only while that Realm
     * is open, so the caller decides when to close it.
     */
    Single<RealmResults<SessionManager>> getSession(Realm realm);

    Single<TermsVersion> getTermsVersion();

    Single<User> getUser(long userId);

    Single<User> login(String uid, String providerType);

    Single<String> loginWithCustom(String uid, String email, String name, String photoUrl);

    Single<String> loginWithSSO(String uid, String email, String photoUrl);

    Completable logout();

    Single<WebexUser> prepareWebexUser(WebexUser webexUser);

    Single<String> sendResetPassword(String email);

    Completable setUserTermsVersion(long termsVersionId);

    Single<User> updateGhostUserWithGoogle(GoogleSignInAccount currentGoogleAccount);

    Single<User> updateGhostUserWithLinkedIn(LinkedInUser linkedInUser);

    Single<User> updateGhostUserWithSSO(SSOUser ssoUser);

    Single<User> updateGhostUserWithWebex(WebexUser webexUser);

    Single<Profile> updateProfile(Profile profile);

    Single<User> updateUserForNotification(User user);
}
