package com.zalviren.carbon.provider.network.interactor.videochat;

/**
 * Video rooms; the screens built so far call nothing on it.
 */
public interface VideoChatInteractor {
}
