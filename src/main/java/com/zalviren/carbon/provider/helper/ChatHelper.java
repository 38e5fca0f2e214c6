package com.zalviren.carbon.provider.helper;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.provider.enums.firestore.FirestoreCommonKeys;
import com.zalviren.carbon.provider.enums.realtime.RealtimeCommonKeys;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat (Firestore conversations and messages), and the chat clock: the device time
 * corrected by the Realtime Database's server time offset.
 */
public final class ChatHelper {

    private static final String MESSAGE_KEY_PREFIX = "carbon_message_";

    /**
     * Server time minus device time, in milliseconds, as last read.
     */
    private static volatile long serverDiff;

    /**
     * False while offline: the kept offset may be stale until the next correction.
     */
    private static volatile boolean timeValid;

    private ChatHelper() {
    }

    /**
     * The key prefix of a one-to-one message, made from its id.
     */
    public static String getWithPrefix(String messageId) {
        return MESSAGE_KEY_PREFIX + messageId;
    }

    /**
     * Now on the server's clock, in seconds.
     */
    public static long getNowForChat() {
        return (System.currentTimeMillis() + serverDiff) / 1000L;
    }

    /**
     * Reads the server time offset once (".info/serverTimeOffset") and keeps it for getNowForChat.
     */
    public static Completable correctServerDiffAsync() {
        return Completable.create(emitter -> FirebaseDatabase.getInstance()
                .getReference(RealtimeCommonKeys.INFO + RealtimeCommonKeys.DELIMITER + RealtimeCommonKeys.SERVER_TIME_OFFSET)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Long offset = snapshot.getValue(Long.class);
                        serverDiff = offset != null ? offset : 0L;
                        timeValid = true;
                        emitter.onComplete();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        emitter.onError(error.toException());
                    }
                }));
    }

    /**
     * Starts a correction of the server time offset; a failure only leaves the time not valid.
     */
    public static void correctServerDiff() {
        correctServerDiffAsync().onErrorComplete().subscribe();
    }

    public static void setTimeNotValid() {
        timeValid = false;
    }

    /**
     * The Firestore path of a field inside a conversation's last message, e.g. "last_message.updated_at".
     */
    public static String getLastMessageInnerFieldPath(String field) {
        return FirestoreCommonKeys.LAST_MESSAGE + FirestoreCommonKeys.DELIMITER + field;
    }

    /**
     * The Firebase uids of the users, in the users' order (a conversation's member_uids).
     */
    public static Single<List<String>> getMemberUids(List<User> users) {
        return Single.fromCallable(() -> {
            List<String> memberUids = new ArrayList<>();
            for (User user : users) memberUids.add(user.getUid());
            return memberUids;
        });
    }
}
