// Stand-in for the Webex OAuth sign-in behind WebexAuthInteractor (the Webex SDK is not served).
// The app calls nothing on it beyond handing it to the user interactor.
package com.zalviren.carbon.provider.manager.webex;

public class WebexAuthInteractorImpl implements WebexAuthInteractor {
}
