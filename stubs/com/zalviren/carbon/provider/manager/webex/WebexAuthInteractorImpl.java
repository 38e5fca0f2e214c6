// Stand-in for the Webex OAuth sign-in behind WebexAuthInteractor (the Webex SDK is not served):
// signing in always yields the same Webex user.
package com.zalviren.carbon.provider.manager.webex;

import com.zalviren.carbon.model.entity.WebexUser;

import io.reactivex.rxjava3.core.Single;

public class WebexAuthInteractorImpl implements WebexAuthInteractor {

    @Override
    public Single<WebexUser> signIn() {
        return Single.fromCallable(() -> {
            WebexUser user = new WebexUser();
            user.setId("webex-wes");
            user.setFirstName("Wes");
            user.setLastName("Webb");
            user.setEmail("wes@example.com");
            return user;
        });
    }
}
