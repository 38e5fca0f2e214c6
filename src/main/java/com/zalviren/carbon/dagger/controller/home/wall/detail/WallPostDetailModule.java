/*
 * Builds the presenters of a wall post's detail, comment list and liker list screens from four
 * network interactors taken from ancestor components. The presenters take different subsets and
 * orders of these interactors, so each provider mirrors its implementation's constructor. The
 * provider methods are package-private; the static factory helpers in this package call them with
 * an explicit module instance.
 */
package com.zalviren.carbon.dagger.controller.home.wall.detail;

import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListPresenter;
import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailPresenter;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailPresenterImpl;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListPresenter;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListPresenterImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Unscoped: each screen of a post gets a presenter of its own.
 */
@Module
public class WallPostDetailModule {

    /**
     * Takes the event, wall, connection and attendee interactors in that order.
     */
    @Provides
    WallPostDetailPresenter provideWallPostDetailPresenter(EventInteractor eventInteractor, WallInteractor wallInteractor,
                                                           ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
        return new WallPostDetailPresenterImpl(eventInteractor, wallInteractor, connectionInteractor, attendeeInteractor);
    }

    /**
     * Unlike the other two presenters, the comment list needs no EventInteractor.
     */
    @Provides
    CommentListPresenter provideCommentListPresenter(WallInteractor wallInteractor, ConnectionInteractor connectionInteractor,
                                                     AttendeeInteractor attendeeInteractor) {
        return new CommentListPresenterImpl(wallInteractor, connectionInteractor, attendeeInteractor);
    }

    /**
     * Takes the same four interactors as the detail presenter, but passes them as wall, event,
     * attendee, connection.
     */
    @Provides
    LikerListPresenter provideLikerListPresenter(WallInteractor wallInteractor, EventInteractor eventInteractor,
                                                 AttendeeInteractor attendeeInteractor, ConnectionInteractor connectionInteractor) {
        return new LikerListPresenterImpl(wallInteractor, eventInteractor, attendeeInteractor, connectionInteractor);
    }
}
