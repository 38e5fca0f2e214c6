/*
 * Builds video-room participant list presenters from five interactors: event, attendee,
 * connection, video chat and Firestore. The factory stores the module and one provider per
 * interactor. On each get() it resolves all five and passes them, in a fixed order, to the static
 * helper. The helper forwards them to VideoChatModule and rejects a null result. The order of
 * arguments must match the module method's parameter list exactly, because the helper passes them
 * positionally.
 */
package com.zalviren.carbon.dagger.controller.home.videochat;

import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor;
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoChatModule_ProvideVideoRoomParticipantListPresenterFactory implements Provider {
  private final VideoChatModule module;

  /**
   * Each provider field is resolved only inside get(), never while the factory is being
   * constructed.
   */
  private final Provider<EventInteractor> eventInteractorProvider;

  private final Provider<AttendeeInteractor> attendeeInteractorProvider;

  private final Provider<ConnectionInteractor> connectionInteractorProvider;

  private final Provider<VideoChatInteractor> videoChatInteractorProvider;

  /**
   * Supplies the Firestore interactor, the last argument in every call chain in this class.
   */
  private final Provider<FirestoreInteractor> firestoreInteractorProvider;

  /**
   * The constructor only stores references; it does not call any provider, so building the factory
   * triggers no interactor creation.
   */
  public VideoChatModule_ProvideVideoRoomParticipantListPresenterFactory(
      VideoChatModule module, Provider<EventInteractor> eventInteractorProvider, Provider<AttendeeInteractor> attendeeInteractorProvider, Provider<ConnectionInteractor> connectionInteractorProvider, Provider<VideoChatInteractor> videoChatInteractorProvider, Provider<FirestoreInteractor> firestoreInteractorProvider) {  
    this.module = module;  
    this.eventInteractorProvider = eventInteractorProvider;  
    this.attendeeInteractorProvider = attendeeInteractorProvider;  
    this.connectionInteractorProvider = connectionInteractorProvider;  
    this.videoChatInteractorProvider = videoChatInteractorProvider;  
    this.firestoreInteractorProvider = firestoreInteractorProvider;  } 

  @SuppressWarnings("unchecked") 
  @Override
  public VideoRoomParticipantListPresenter get() {
    // The five get() calls run left to right, in Java's argument-evaluation order: event,
    // attendee, connection, video chat, then Firestore. If one throws, the later providers are not
    // called and no presenter is built.
    return provideVideoRoomParticipantListPresenter(module, eventInteractorProvider.get(), attendeeInteractorProvider.get(), connectionInteractorProvider.get(), videoChatInteractorProvider.get(), firestoreInteractorProvider.get())
        ;
  }

  /**
   * Static entry point that takes the same six arguments in the same order as the constructor and
   * returns a new factory.
   */
  public static VideoChatModule_ProvideVideoRoomParticipantListPresenterFactory create(
      VideoChatModule module, Provider<EventInteractor> eventInteractorProvider, Provider<AttendeeInteractor> attendeeInteractorProvider, Provider<ConnectionInteractor> connectionInteractorProvider, Provider<VideoChatInteractor> videoChatInteractorProvider, Provider<FirestoreInteractor> firestoreInteractorProvider) {  
    return new VideoChatModule_ProvideVideoRoomParticipantListPresenterFactory(module, eventInteractorProvider, attendeeInteractorProvider, connectionInteractorProvider, videoChatInteractorProvider, firestoreInteractorProvider)
        ;
  }

  /**
   * Proxies {@link VideoChatModule#provideVideoRoomParticipantListPresenter(EventInteractor, AttendeeInteractor, ConnectionInteractor, VideoChatInteractor, FirestoreInteractor)}
   */
  public static VideoRoomParticipantListPresenter provideVideoRoomParticipantListPresenter(VideoChatModule instance, EventInteractor eventInteractor, AttendeeInteractor attendeeInteractor, ConnectionInteractor connectionInteractor, VideoChatInteractor videoChatInteractor, FirestoreInteractor firestoreInteractor) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null. Otherwise
    // it returns the presenter as built, so each get() yields the module's result for that call.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoRoomParticipantListPresenter(eventInteractor, attendeeInteractor, connectionInteractor, videoChatInteractor, firestoreInteractor))
        ;
  }
}
