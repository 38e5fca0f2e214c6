/*
 * Binds the two list presenters of a connection's detail page. Each is built from one interactor
 * supplied by an enclosing component. Neither method is scoped, so each injection gets its own
 * presenter.
 */
package com.zalviren.carbon.dagger.controller.home.connectiondetail;

import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.connections.detail.accountlist.ProfileAccountListPresenter;
import com.zalviren.carbon.view.home.pages.connections.detail.accountlist.ProfileAccountListPresenterImpl;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.TogetherEventListPresenter;
import com.zalviren.carbon.view.home.pages.connections.detail.eventlist.TogetherEventListPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class ConnectionDetailModule {

    @Provides
    public ProfileAccountListPresenter provideProfileAccountListPresenter(AccountInteractor accountInteractor) {
        // The account list receives only AccountInteractor, and nothing event-related reaches it.
        return new ProfileAccountListPresenterImpl(accountInteractor);
    }

    @Provides
    public TogetherEventListPresenter provideTogetherEventListPresenter(EventInteractor eventInteractor) {
        // The event list likewise receives only the event interactor.
        return new TogetherEventListPresenterImpl(eventInteractor);
    }
}
