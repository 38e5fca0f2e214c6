package com.zalviren.carbon.model.chatkit;

import io.reactivex.rxjava3.core.Single;

/**
 * Told about a message being sent: once it is built (before it is stored) and when sending
 * fails; what it returns is what the sender receives.
 */
public interface MessageStateHolder {

    Single<Message> onMessageCreatedAsync(Message message);

    Single<Message> onMessageErrorAsync(Throwable throwable);
}
