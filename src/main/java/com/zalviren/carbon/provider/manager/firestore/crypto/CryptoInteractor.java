/*
 * Declares paired encrypt and decrypt calls for one-to-one Message and GroupChatMessage objects,
 * each emitting the processed object through a Single.
 */
package com.zalviren.carbon.provider.manager.firestore.crypto;

import android.content.Context;

import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.model.entity.GroupChatMessage;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Encrypts and decrypts the chat texts kept in Firestore; initClient readies the cipher first.
 */
public interface CryptoInteractor {

    /**
     * The group chat forms also take a timestamp, which the one-to-one forms do not.
     */
    Single<GroupChatMessage> decryptGroupChatMessage(GroupChatMessage chatMessage, long timestamp);

    Single<Message> decryptMessage(Message message);

    Single<GroupChatMessage> encryptGroupChatMessage(GroupChatMessage chatMessage, long timestamp);

    Single<Message> encryptMessage(Message message);

    Completable initClient(Context context);
}
