// Stand-in for the custom SSO web sign-in behind SSOAuthInteractor (the SSO page cannot be had
// here): signing in always yields the same user.
package com.zalviren.carbon.provider.manager.sso;

import com.zalviren.carbon.model.entity.SSOUser;

import io.reactivex.rxjava3.core.Single;

public class SSOAuthInteractorImpl implements SSOAuthInteractor {

    @Override
    public Single<SSOUser> signIn() {
        return Single.fromCallable(() -> {
            SSOUser user = new SSOUser();
            user.setUid("sso-sam");
            user.setName("Sam");
            user.setEmail("sam@example.com");
            return user;
        });
    }
}
