/*
 * Implements UserInteractor by sending user, login, profile and terms requests through a lazily
 * subscribed UserService. Results are then written to the local Realm store through
 * RealmInteractor, to the session through SessionManager, or both. Most request builders first
 * fetch the notification key from CarbonAppInfoHelper, then send the request, then map the
 * response into a User with UserHelper. Ghost-user methods turn account data from the Google,
 * LinkedIn, SSO and Webex sign-in types into one shared merge step. getMyself falls back to the
 * last stored session user when the error passes OfflineErrorManager.a. Every method returns a
 * cold Rx type, so nothing runs until a caller subscribes.
 */
package com.zalviren.carbon.provider.network.interactor.user;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.ContinueResultHolder;
import com.zalviren.carbon.model.entity.LinkedInUser;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ProviderInfo;
import com.zalviren.carbon.model.entity.SSOUser;
import com.zalviren.carbon.model.entity.TermsVersion;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.entity.WebexUser;
import com.zalviren.carbon.model.entity.jsonapi.ContinueJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.CustomLoginMeta;
import com.zalviren.carbon.model.request.ContinueRequest;
import com.zalviren.carbon.model.request.CreateUserRequest;
import com.zalviren.carbon.model.request.CustomTokenRequest;
import com.zalviren.carbon.model.request.ForgotPasswordRequest;
import com.zalviren.carbon.model.request.LoginRequest;
import com.zalviren.carbon.model.request.SSOTokenRequest;
import com.zalviren.carbon.model.request.TermsUserVersionRequest;
import com.zalviren.carbon.model.request.UpdateProfileRequest;
import com.zalviren.carbon.model.request.UpdateUserRequest;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;
import com.zalviren.carbon.provider.helper.UserHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.service.UserService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.realm.Realm;
import io.realm.RealmResults;

public class UserInteractorImpl implements UserInteractor {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name rather than this
     * class's name.
     */
    protected final String TAG = getClass().getSimpleName();
    private final WebexAuthInteractor webexAuthInteractor;
    private final RealmInteractor realmInteractor;
    private final SessionManager sessionManager;
    private final CarbonTelemetryListener telemetry;
    /**
     * Every request flatMaps over this Single, so the service is obtained anew each time a
     * returned stream is subscribed, not when this object is built.
     */
    private final Single<UserService> userServiceSingle;

    public UserInteractorImpl(SessionManager sessionManager, RealmInteractor realmInteractor,
                              Single<UserService> userServiceSingle, CarbonTelemetryListener telemetry,
                              WebexAuthInteractor webexAuthInteractor) {

        this.sessionManager = sessionManager;
        this.realmInteractor = realmInteractor;
        this.userServiceSingle = userServiceSingle;
        this.telemetry = telemetry;
        this.webexAuthInteractor = webexAuthInteractor;
    }

    /**
     * We fix the facebook img quality via redirect call
     */
    @Nullable
    private String getGoogleAccountPictureUrl(Uri pictureUri) {
        // A null Uri gives a null result and skips both rewrites.
        String url = pictureUri != null ? pictureUri.toString() : null;
        if (url != null && TextUtilsFrame.n(url)) {
            // A URL containing the checked host gets the redirect suffix from UserHelper appended.
            // Any other URL has its size segment swapped, for example ".../s96-c/a.jpg" becomes
            // ".../s1024-c/a.jpg". A URL without "/s96-c/" comes back unchanged.
            if (url.contains("facebook.com"))
                url = url + UserHelper.getHighQualityPhotoRedirect();
            else
                //Higher img quality
                url = url.replace("/s96-c/", "/s1024-c/");
        }
        return url;
    }

    /**
     * If required (email) we update some User fields
     *
     * @param user model to update
     * @return the user stored in the session
     */
    private Single<User> prepareUser(User user, String email) {
        // The lambda runs only on subscription, and it mutates the caller's User in place before
        // handing it on. The result is whatever setUserAsyncV2 emits, not the input object itself.
        return Single.create(emitter -> {
            // If email is empty we use the one with which we performed the signup
            if (TextUtils.isEmpty(user.getEmail()))
                user.setEmail(email);

            emitter.onSuccess(user);
        }).flatMap(o -> sessionManager.setUserAsyncV2(user));
    }

    /**
     * Updated ghost user with data returned by signUp user method
     *
     * @param email      email of new not ghost user
     * @param pictureUrl profile picture url of new not ghost user
     * @param uid        uid of new not ghost user
     * @return the ghost user stored in the session
     */
    private Single<User> updateGhostUserDetail(String firstName, String lastName,
                                               String email, String pictureUrl,
                                               String uid) {
        // Reads the session's current user with a static call, merges the sign-up data into it,
        // and stores it back through this instance's SessionManager. The profile from getProfile()
        // is dereferenced without a check, so it must be non-null.
        return SessionManager.getCurrentUserAsyncV2()//Get current user
                .flatMap(ghostUser -> {
                    Profile ghostUserProfile = ghostUser.getProfile();

                    // check already set information
                    // also check newly found information
                    // if already have information then not override
                    if (!TextUtilsFrame.p(ghostUserProfile.getFirstName()) && TextUtilsFrame.p(firstName))
                        ghostUserProfile.setFirstName(firstName);

                    if (!TextUtilsFrame.p(ghostUserProfile.getLastName()) && TextUtilsFrame.p(lastName))
                        ghostUserProfile.setLastName(lastName);

                    if (!TextUtilsFrame.p(ghostUser.getEmail()) && TextUtilsFrame.p(email))
                        ghostUser.setEmail(email);

                    if (!TextUtilsFrame.p(ghostUserProfile.getPictureUrl()) && TextUtilsFrame.p(pictureUrl))
                        ghostUserProfile.setPictureUrl(pictureUrl);

                    if (!TextUtilsFrame.p(ghostUser.getUid()) && TextUtilsFrame.p(uid))
                        ghostUser.setUid(uid);
                    return Single.just(ghostUser);
                }).flatMap(sessionManager::setUserAsyncV2);
    }

    private Single<Profile> updateLocalProfile(Profile profile) {
        // andThen subscribes the session update only after the Realm save completes. If the save
        // fails, the session is left untouched and the error reaches the caller.
        return realmInteractor.saveProfileAsync(profile)
                .andThen(sessionManager.setProfileAsync(profile));
    }

    private Single<User> updateLocalUser(User user) {
        return realmInteractor.saveUserAsync(user)
                .andThen(sessionManager.setUserAsyncV2(user));
    }

    @Override
    public Single<User> createUser(User currentUser, ProviderInfo providerInfo) {
        String providerType = providerInfo.getProviderType();
        Profile profile = currentUser.getProfile();

        CreateUserRequest request = new CreateUserRequest();
        request.setToken(currentUser.getToken());
        request.setFirstName(profile.getFirstName());
        request.setLastName(profile.getLastName());
        request.setTitle(profile.getTitle());
        request.setCompany(profile.getCompany());
        request.setPictureUrl(profile.getPictureUrl());
        request.setBio(profile.getBio());
        request.setPlaceAddress(profile.getPlaceAddress());
        request.setPlaceId(profile.getPlaceId());
        // Strips ".com" from the provider type, for example "google.com" becomes "google". The
        // same rule is used by continueUser and login.
        request.setProvider(providerType.replace(".com", ""));
        request.setProviderUid(providerInfo.getProviderUid());

        // The request object is built once per call and mutated inside the chain. Subscribing the
        // returned Single twice re-sets the key on that same object.
        return CarbonAppInfoHelper.getNotificationFcmToken()
                .flatMap(notificationKey -> {
                    request.setNotificationKey(notificationKey);
                    return Single.just(request);
                })
                .flatMap(request1 -> userServiceSingle.flatMap(userService -> userService.createUser(request1).singleOrError()))
                .flatMap(UserHelper::getUserFromResponse)
                .doOnSuccess(user -> user.setToken(currentUser.getToken()));
    }

    @Override
    public Single<User> updateUser(User user) {
        return updateUser(user, false);
    }

    /**
     * Only the notification key is set on the request, and the user id goes in the path. The
     * refreshed user is saved to Realm and then to the session through updateLocalUser.
     */
    private Single<User> updateUser(User user, boolean forNotification) {
        UpdateUserRequest updateUserRequest = new UpdateUserRequest();
        return CarbonAppInfoHelper.getNotificationFcmToken()
                .flatMap(notificationKey -> {
                    updateUserRequest.setNotificationKey(notificationKey);
                    return Single.just(updateUserRequest);
                })
                .flatMap(updateUserRequest1 -> userServiceSingle.flatMap(userService -> userService.updateUser(user.getId(), updateUserRequest1).singleOrError()))
                .flatMap(UserHelper::getUserFromResponse)
                .flatMap(this::updateLocalUser);
    }

    @Override
    public Single<ContinueResultHolder> continueUser(@Nullable String email, String providerType, String uid) {
        // Sends the continue request, then reads the returned code to decide how the caller should
        // proceed. A partial user built from the response is stored in the session, while the
        // stream emits only the ContinueResultHolder.
        return userServiceSingle
                .flatMap(userService -> userService.continueUser(new ContinueRequest(email, providerType.replace(".com", ""), uid)).singleOrError())
                .flatMap(continueJsonApiCarbonObjectDocument -> {
                    String retCode = continueJsonApiCarbonObjectDocument.getRetCode();
                    // Defaults to not-a-signup, keeping the caller's provider type unchanged, and
                    // that holds for any unrecognised code.
                    ContinueResultHolder resultHolder = new ContinueResultHolder(false, providerType);

                    // Either Webex code replaces the provider type with "webex". For example, a
                    // call with "google.com" that gets "v1/users#continue#webex-login" back
                    // reports "webex".
                    if ("v1/users#continue#webex-login".equals(retCode)||"v1/users#continue#webex-signup".equals(retCode))
                        resultHolder.setProviderType("webex");

                    // Both the sign-up code and the claim-ghost code count as sign-up, so the
                    // caller treats a ghost claim the same way as a new account.
                    boolean isSignUp = "v1/users#continue#sign-up".equals(retCode)||"v1/users#continue#claim-ghost".equals(retCode);

                    resultHolder.setSignup(isSignUp);
                    ContinueJsonApi continueJsonApi = continueJsonApiCarbonObjectDocument.get();

                    Profile profile = Profile.fromJsonApi(continueJsonApi);

                    // An unknown profile is swapped for a raw profile with the same id, and the
                    // unknown flag is set on it again.
                    if (profile.isUnknown()) {
                        profile = Profile.getRawProfile(profile.getId());
                        profile.setUnknown(true);
                    }

                    User user = User.getRawUser(profile.getUserId());
                    user.setProfile(profile);
                    if (continueJsonApi != null)
                        user.setEmail(continueJsonApi.getEmail());

                    // prepareUser fills in the argument email only if the response email is empty,
                    // then writes the user to the session. The stored user is dropped, and
                    // resultHolder is emitted once that write completes.
                    return Single.just(user)
                            .flatMap(user1 -> prepareUser(user1, email))
                            .ignoreElement()
                            .toSingle(() -> resultHolder);
                });
    }

    @Override
    public Completable deleteUser(long userId) {
        // Telemetry for the deletion is subscribed only after the server call succeeds, so a
        // failed delete is never tracked.
        return userServiceSingle
                .flatMap(userService -> userService.deleteUser(userId).singleOrError())
                .ignoreElement()
                .andThen(telemetry.trackUserDelete());
    }

    @Override
    public Single<String> getLoginMethod() {
        return userServiceSingle
                .flatMap(userService -> userService.getLoginMethod().singleOrError())
                .flatMap(loginMethodJsonApiCarbonObjectDocument -> Single.just(loginMethodJsonApiCarbonObjectDocument.get().getLoginMethod()));
    }

    @Override
    public Single<User> getMyself() {
        // A successful fetch is written to both Realm and the session. Any error from that chain,
        // including a local save failure, goes to the fallback below.
        return userServiceSingle
                .flatMap(userService -> userService.getMyself().singleOrError())
                .flatMap(UserHelper::getUserFromResponse)
                .flatMap(this::updateLocalUser)
                .onErrorResumeNext(throwable -> {

                    // Logs the throwable through Logger.a, then uses
                    // OfflineErrorManager.a(throwable) to choose between the stored fallback and
                    // passing the original error on.
                    Logger.a(TAG, "apply() called with: throwable = [" + throwable + "]");
                    //Provide default data on next error
                    if (OfflineErrorManager.a(throwable)) {
                        // Opens the default Realm with try-with-resources, so the instance is
                        // closed as soon as the lambda returns. The emitted user is the copy made
                        // by copyObjectProperties, not the Realm-held object.
                        try (Realm initRealm = Realm.getDefaultInstance()) {

                            SessionManager session = RealmInteractorImpl.getLastObject(initRealm, SessionManager.class);
                            // A missing session, user or copy each re-emits the original
                            // throwable, so the caller sees the network error and not a local
                            // lookup failure.
                            if (session == null)
                                return Single.error(throwable);

                            User realmUser = session.getUser();
                            if (realmUser == null)
                                return Single.error(throwable);

                            User copyObjectProperties = RealmInteractorImpl.copyObjectProperties(initRealm, realmUser);
                            if(copyObjectProperties==null)
                                return Single.error(throwable);

                            return Single.just(copyObjectProperties);
                        }
                    } else
                        return Single.error(throwable);
                });
    }

    @Override
    public Single<RealmResults<SessionManager>> getSession(Realm realm) {
        // Runs the query on the caller's Realm. The caller opens that instance and must keep it
        // open while using the results.
        return RealmInteractorImpl.fetchRealmResults(realm, SessionManager.class);
    }

    @Override
    public Single<TermsVersion> getTermsVersion() {
        return userServiceSingle
                .flatMap(userService -> userService.getUserTermsVersion().singleOrError())
                .map(response -> TermsVersion.fromJsonApi(response.get()));
    }

    @Override
    public Single<User> getUser(long userId) {
        // Unlike getMyself, this saves the fetched user to Realm only and never touches the
        // session. It then emits the same object it saved.
        return userServiceSingle
                .flatMap(userService -> userService.getUser(userId).singleOrError())
                .flatMap(UserHelper::getUserFromResponse)
                .flatMap(user -> realmInteractor.saveUserAsync(user).andThen(Single.just(user)));
    }

    @Override
    public Single<User> login(String uid, String providerType) {
        LoginRequest loginRequest = new LoginRequest();
        // The uid is sent as the request token.
        loginRequest.setToken(uid);
        loginRequest.setProvider(providerType.replace(".com", ""));
        return CarbonAppInfoHelper.getNotificationFcmToken()
                .flatMap(notificationKey -> {
                    loginRequest.setNotificationKey(notificationKey);
                    return Single.just(loginRequest);
                })
                .flatMap(request1 -> userServiceSingle.flatMap(userService -> userService.login(request1).singleOrError()))
                .flatMap(UserHelper::getUserFromResponse);
    }

    @Override
    public Single<String> loginWithCustom(String uid, String email, String name, String photoUrl) {
        CustomTokenRequest request = new CustomTokenRequest();
        request.setUid(uid);
        request.setEmail(email);
        request.setType(name);
        request.setToken(photoUrl);

        return userServiceSingle
                .flatMap(userService -> userService.getCustomToken(request).singleOrError())
                .flatMap(streamResponseCarbonObjectDocument -> {
                    // Parses the response's meta buffer with Moshi. A null result becomes a
                    // NullPointerException error, not a thrown exception, so it flows down the Rx
                    // error path.
                    CustomLoginMeta customLoginMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(streamResponseCarbonObjectDocument.getMeta(), CustomLoginMeta.class);
                    return customLoginMeta==null? Single.error(new NullPointerException("customLoginMeta is null")): Single.just(customLoginMeta);
                })
                .flatMap(customLoginMeta -> {
                    String customToken = customLoginMeta.getCustomToken();
                    // A missing custom token is also reported as an error, so subscribers receive
                    // either a non-null token or onError.
                    return customToken==null ? Single.error(new NullPointerException("customToken is null")) : Single.just(customToken);
                });
    }

    @Override
    public Single<String> loginWithSSO(String uid, String email, String photoUrl) {
        SSOTokenRequest request = new SSOTokenRequest();
        request.setUid(uid);
        request.setEmail(email);
        request.setToken(photoUrl);

        return userServiceSingle
                .flatMap(userService -> userService.getSSOToken(request).singleOrError())
                .flatMap(streamResponseCarbonObjectDocument -> {
                    CustomLoginMeta customLoginMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(streamResponseCarbonObjectDocument.getMeta(), CustomLoginMeta.class);
                    if(customLoginMeta==null)
                    return Single.error(new NullPointerException("customLoginMeta is null"));
                    else
                        return Single.just(customLoginMeta);
                })
                .flatMap(customLoginMeta -> {
                    String customToken = customLoginMeta.getCustomToken();
                    // Unlike loginWithCustom, a missing token here emits an empty string instead
                    // of an error. Callers have to check for that value themselves.
                    return customToken==null?Single.just(""):Single.just(customToken);
                });
    }

    @Override
    public Completable logout() {
        // Runs three steps in order: the server logout, then the leave event, then logout
        // tracking. A failure at any step skips the steps after it.
        return userServiceSingle
                .flatMap(userService -> userService.logout().singleOrError())
                .ignoreElement()
                .andThen(telemetry.trackEventLeaveAsync())
                .andThen(telemetry.trackLogout());
    }

    @Override
    public Single<WebexUser> prepareWebexUser(WebexUser webexUser) {
        // Builds a session user from Webex account data, with its token set to the Webex custom
        // token. Once the session write completes, the stream emits the same WebexUser it was
        // given.
        return Single.create((SingleOnSubscribe<User>) emitter -> {
            User rawUser = User.getRawUser();
            rawUser.setEmail(webexUser.getEmail());
            rawUser.setToken(webexUser.getCustomToken());

            Profile profile = new Profile();

            profile.setFirstName(webexUser.getFirstName());
            profile.setLastName(webexUser.getLastName());
            profile.setPictureUrl(webexUser.getPictureUrl());
            profile.setTitle(webexUser.getTitle());
            profile.setCompany(webexUser.getCompany());
            profile.setBio(webexUser.getBio());
            profile.setPlaceAddress(webexUser.getPlaceAddress());
            profile.setPlaceId(webexUser.getPlaceId());

            // The id and the profile's user id are set only when an id exists. A non-numeric id
            // makes Long.parseLong throw inside Single.create, which RxJava delivers as onError.
            if (webexUser.getId() != null) {
                rawUser.setId(Long.parseLong(webexUser.getId()));
                profile.setUserId(rawUser.getId());
            }

            rawUser.setProfile(profile);

            emitter.onSuccess(rawUser);
        })
                .flatMap(sessionManager::setUserAsyncV2)
                .ignoreElement()
                .toSingle(() -> webexUser);
    }

    @Override
    public Single<String> sendResetPassword(String email) {
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setEmail(email);
        return userServiceSingle
                .flatMap(userService -> userService.forgotPassword(request).singleOrError())
                .flatMap(response -> {
                    String message = response.getRetMessage();
                    if (!TextUtilsFrame.n(message))
                        message = ResourceHelper.t(R.string.forgot_password_success);
                    return Single.just(String.format(message, email));
                });
    }

    @Override
    public Completable setUserTermsVersion(long termsVersionId) {
        // The response body is discarded, so the Completable reports only whether the request
        // succeeded.
        return userServiceSingle
                .flatMap(userService -> userService.setUserTermsVersion(new TermsUserVersionRequest(termsVersionId)).singleOrError())
                .ignoreElement();
    }

    @Override
    public Single<User> updateGhostUserWithGoogle(GoogleSignInAccount currentGoogleAccount) {
        // Passes the Google photo Uri through getGoogleAccountPictureUrl first, so the merged
        // picture URL may be the rewritten one.
        return updateGhostUserDetail(currentGoogleAccount.getGivenName(), currentGoogleAccount.getFamilyName(),
                currentGoogleAccount.getEmail(), getGoogleAccountPictureUrl(currentGoogleAccount.getPhotoUrl()),
                currentGoogleAccount.getId());
    }

    @Override
    public Single<User> updateGhostUserWithLinkedIn(LinkedInUser linkedInUser) {
        return updateGhostUserDetail(linkedInUser.getFirstName(), linkedInUser.getLastName(),
                linkedInUser.getEmail(), linkedInUser.getPictureUrl(), linkedInUser.getUid());
    }

    @Override
    public Single<User> updateGhostUserWithSSO(SSOUser ssoUser) {
        // SSO accounts supply a single name, which goes into the first-name slot.
        return updateGhostUserDetail(ssoUser.getName(), "",
                ssoUser.getEmail(), ssoUser.getPhotoURL(), ssoUser.getUid());
    }
    @Override
    public Single<User> updateGhostUserWithWebex(WebexUser webexUser) {
        // Passes the Webex id as the uid, which is the same string prepareWebexUser parses into a
        // numeric id.
        return updateGhostUserDetail(webexUser.getFirstName(), webexUser.getLastName(),
                webexUser.getEmail(), webexUser.getPictureUrl(), webexUser.getId());
    }

    @Override
    public Single<Profile> updateProfile(Profile profile) {
        // The argument order here must match UpdateProfileRequest's constructor, because every
        // parameter is a String and a swap would not fail to compile.
        UpdateProfileRequest request = new UpdateProfileRequest(
                profile.getFirstName(), profile.getLastName(), profile.getTitle(), profile.getCompany(), profile.getBio(),
                profile.getPlaceAddress(), profile.getPlaceId(), profile.getPictureUrl()
        );

        // The profile id goes in the path. The server's returned profile, not the argument, is
        // saved to Realm and the session and then emitted.
        return userServiceSingle
                .flatMap(userService -> userService.updateProfile(profile.getId(), request).singleOrError())
                .flatMap(ProfileHelper::getProfileFromResponse)
                .flatMap(this::updateLocalProfile);
    }

    @Override
    public Single<User> updateUserForNotification(User user) {
        // Goes through the same private path as updateUser, passing true for forNotification.
        return updateUser(user, true);
    }
}
