package com.zalviren.carbon.provider.manager.webex;

/**
 * Webex sign-in (OAuth), handed to the user interactor for the Webex login and sign-up paths.
 */
public interface WebexAuthInteractor {
}
