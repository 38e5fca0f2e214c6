package com.zalviren.carbon.provider.manager.webex;

import com.zalviren.carbon.model.entity.WebexUser;

import io.reactivex.rxjava3.core.Single;

/**
 * Webex sign-in (OAuth), handed to the user interactor for the Webex login and sign-up paths.
 */
public interface WebexAuthInteractor {

    /**
     * Signs in to Webex and emits the Webex user.
     */
    Single<WebexUser> signIn();
}
