package com.zalviren.carbon.provider.manager.sso;

import com.zalviren.carbon.model.entity.SSOUser;

import io.reactivex.rxjava3.core.Single;

/**
 * The organisation's single sign-on (a web sign-in), for the SSO login and sign-up paths.
 */
public interface SSOAuthInteractor {

    /**
     * Signs in on the SSO page and emits the signed-in user.
     */
    Single<SSOUser> signIn();
}
