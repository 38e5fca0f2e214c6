package com.zalviren.carbon.model.groupchat;

import com.zalviren.carbon.model.entity.GroupChatMessage;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Passes the states of a group chat message being sent to the screen's listener, on the main
 * thread: created (before it is stored, so it shows at once) and failed (the message last
 * created is handed back). The error still reaches the sender's subscriber.
 */
public class GroupChatMessageStateHolder {

    private final GroupChatMessageStateListener listener;
    private GroupChatMessage message;

    public GroupChatMessageStateHolder(GroupChatMessageStateListener listener) {
        this.listener = listener;
    }

    public synchronized void onMessageCreated(GroupChatMessage message) {
        this.message = message;
        AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onMessageCreated(message));
    }

    public synchronized Single<GroupChatMessage> onMessageErrorAsync(Throwable throwable) {
        final GroupChatMessage failedMessage = message;
        return Completable.fromAction(() -> listener.onMessageError(failedMessage))
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(Single.error(throwable));
    }
}
