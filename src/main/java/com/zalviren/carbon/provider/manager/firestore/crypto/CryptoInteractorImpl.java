/*
 * Encrypts and decrypts chat messages in place, delegating the work to one CryptoAesClient held
 * per instance. One-to-one messages pick the field to transform by message type, through a
 * matching getter and setter pair, and use a prefix from the message id. Group messages always
 * transform the body, with a prefix from a timestamp and the creation time. Each method returns
 * the same object it was given, changed or not, wrapped in a Single.
 */
package com.zalviren.carbon.provider.manager.firestore.crypto;

import android.content.Context;

import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.model.entity.GroupChatMessage;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.GroupChatHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.crypto.CryptoAesClient;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public class CryptoInteractorImpl implements CryptoInteractor {

    private final CryptoAesClient cryptoClient = new CryptoAesClient();
    private static final String TAG = "CryptoInteractorImpl";

    // message types: 5 video, 2 image, 6 has no encryptable part, others use the text
    private String getSpecifiedPart(Message message, int messageType) {
        String oldSpecifiedPart;
        if (5 == messageType) {
            oldSpecifiedPart = message.getVideo().getUrl();
        } else if (2 == messageType) {
            oldSpecifiedPart = message.getImage().getUrl();
        } else if (6 == messageType) {
            oldSpecifiedPart = "";
        } else {
            oldSpecifiedPart = message.getText();
        }

        return oldSpecifiedPart;
    }

    /**
     * Mirrors getSpecifiedPart for types 5 and 2; every other type, 6 included, writes to the
     * text.
     */
    private void setSpecifiedPart(Message message, String newSpecifiedPart, int messageType) {
        if (5 == messageType) {
            message.getVideo().setUrl(newSpecifiedPart);
        } else if (2 == messageType) {
            message.getImage().setUrl(newSpecifiedPart);
        } else {
            message.setText(newSpecifiedPart);
        }
    }

    @Override
    public Single<GroupChatMessage> decryptGroupChatMessage(GroupChatMessage chatMessage, long timestamp) {
        String body = chatMessage.getBody();
        // When TextUtilsFrame.n returns false, the message comes back unchanged and the client is
        // never called.
        if (!TextUtilsFrame.n(body)) {
            return Single.just(chatMessage);
        }

        return cryptoClient.g(body, GroupChatHelper.getPrefix(timestamp, chatMessage.getCreatedAt()))
                .flatMap(newDecrypted -> {
                    Logger.a(TAG, "decryptGroupChatMessage: decrypted body");

                    chatMessage.setBody(newDecrypted);
                    return Single.just(chatMessage);
                });
    }


    @Override
    public Single<Message> decryptMessage(Message message) {
        // The flag stops a second pass over a message that was already decrypted, which would feed
        // plaintext to the client.
        if (message.isDecrypted()) {
            Logger.a(TAG, "decryptMessage: already decrypted: " + message.getId());
            return Single.just(message);
        }

        int messageType = message.getType();

        String oldSpecifiedPart = getSpecifiedPart(message, messageType);
        if (!TextUtilsFrame.n(oldSpecifiedPart)) {
            return Single.just(message);
        }

        // The second argument depends only on the message id, the same one encryptMessage passes
        // for that message.
        return cryptoClient.g(oldSpecifiedPart, ChatHelper.getWithPrefix(message.getId()))
                .flatMap(newDecrypted -> {
                    Logger.a(TAG, "decryptMessage: decrypted: " + message.getId());

                    setSpecifiedPart(message, newDecrypted, messageType);

                    // Set only after the new value is stored; on an error from the client the flag
                    // stays false.
                    message.setDecrypted(true);
                    return Single.just(message);
                });
    }

    @Override
    public Single<GroupChatMessage> encryptGroupChatMessage(GroupChatMessage chatMessage, long timestamp) {
        String body = chatMessage.getBody();
        if (!TextUtilsFrame.n(body)) {
            return Single.just(chatMessage);
        }

        // The second argument combines the caller's timestamp with the message's creation time via
        // GroupChatHelper.getPrefix, the same call decryptGroupChatMessage makes.
        return cryptoClient.h(body, GroupChatHelper.getPrefix(timestamp, chatMessage.getCreatedAt()))
                .flatMap(newEncrypted -> {
                    Logger.a(TAG, "encryptGroupChatMessage: encrypted stepText: " + newEncrypted);

                    chatMessage.setBody(newEncrypted);
                    return Single.just(chatMessage);
                });
    }

    @Override
    public Single<Message> encryptMessage(Message message) {
        // Unlike decryptMessage, this runs whatever the flag says; the flag only changes after the
        // client succeeds.
        int messageType = message.getType();

        String oldSpecifiedPart = getSpecifiedPart(message, messageType);
        if (!TextUtilsFrame.n(oldSpecifiedPart)) {
            return Single.just(message);
        }

        return cryptoClient.h(oldSpecifiedPart, ChatHelper.getWithPrefix(message.getId()))
                .flatMap(newEncrypted -> {
                    Logger.a(TAG, "encryptMessage: encrypted stepText: " + newEncrypted);

                    // The message is changed in place. The decrypted flag is cleared.
                    setSpecifiedPart(message, newEncrypted, messageType);
                    message.setDecrypted(false);
                    return Single.just(message);
                });
    }

    @Override
    public Completable initClient(Context context) {
        // Returns the client's Completable as is; nothing in this class subscribes to it.
        return cryptoClient.i();
    }
}
