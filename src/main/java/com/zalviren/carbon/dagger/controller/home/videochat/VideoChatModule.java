/*
 * Supplies the video room participant list presenter for VideoChatSubComponent. It combines the
 * event, attendee, connection and video chat network interactors with the Firestore interactor.
 * None of these five is built here, so each must be bound further up the graph.
 */
package com.zalviren.carbon.dagger.controller.home.videochat;

import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListPresenter;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListPresenterImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class VideoChatModule {

    /**
     * Unscoped, so reopening the participant list yields a new presenter. The five arguments go
     * straight into VideoRoomParticipantListPresenterImpl in declaration order.
     */
    @Provides
    VideoRoomParticipantListPresenter provideVideoRoomParticipantListPresenter(EventInteractor eventInteractor,
                                                                             AttendeeInteractor attendeeInteractor,
                                                                             ConnectionInteractor connectionInteractor,
                                                                             VideoChatInteractor videoChatInteractor,
                                                                             FirestoreInteractor firestoreInteractor) {
        return new VideoRoomParticipantListPresenterImpl(eventInteractor, attendeeInteractor, connectionInteractor,
                videoChatInteractor, firestoreInteractor);
    }
}
