package com.zalviren.carbon.provider.manager.linkedin;

import com.zalviren.carbon.model.entity.LinkedInUser;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * LinkedIn sign-in, used to fill the profile form from the member's LinkedIn account.
 */
public interface LinkedInAuthInteractor {

    /**
     * Ends the LinkedIn session, so the next call signs in afresh.
     */
    Completable logout();

    /**
     * Signs in to LinkedIn and emits the URL of the member's profile photo.
     */
    Single<String> retrievePhoto();

    /**
     * Signs in to LinkedIn and emits the member, for the LinkedIn login and sign-up paths.
     */
    Single<LinkedInUser> signIn();
}
