/*
 * Builds an immutable chat notification description from the string extras of a Bundle or Intent,
 * through two static factories, since the constructor is private. fromIntent forwards the intent's
 * extras to fromBundle, which reads conversation_id, message_id, title, body and type. fromBundle
 * returns null when there is no bundle or when TextUtilsFrame.n rejects the conversation id. Plain
 * getters expose the stored values.
 */
package com.zalviren.carbon.provider.service.remote.fcm;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

public class ChatNotificationHandler {
    public static final String TAG = ChatNotificationHandler.class.getSimpleName();

    private final String conversationId;

    private final String messageId;

    private final String title;

    private final String body;

    private final int type;

    private ChatNotificationHandler(String conversationId, String messageId, String title, String body, int type) {
        Logger.a(TAG, "ChatNotificationHandler() called with: conversationId = [" + conversationId + "], messageId = [" + messageId + "], title = [" + title + "]], body = [" + body + "], type = [" + type + "]");
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        this.type = type;
    }

    @Nullable
    public static ChatNotificationHandler fromBundle(Bundle bundle) {
        Logger.a(TAG, "fromBundle() called with: extras = [" + bundle + "]");
        // A null bundle skips all parsing and falls through to the null return.
        if (bundle != null) {
            String conversationId = bundle.getString("conversation_id", "");
            String messageId = bundle.getString("message_id", "");
            String title = bundle.getString("title", "");
            // When TextUtilsFrame.n returns false for the title, the title is replaced by what
            // ResourceHelper.t yields for R.string.app_name.
            if (!TextUtilsFrame.n(title)) {
                title = ResourceHelper.t(R.string.app_name);
            }
            String body = bundle.getString("body", "");
            // A missing type becomes -1; a present value that is not a decimal integer makes
            // parseInt throw NumberFormatException out of this method.
            int type = Integer.parseInt(bundle.getString("type", "-1"));

            // Only the conversation id decides whether a handler is built; an empty message id or
            // body is still accepted.
            if (TextUtilsFrame.n(conversationId)) {
                return new ChatNotificationHandler(conversationId, messageId, title, body, type);
            }
        }
        return null;
    }

    @Nullable
    public static ChatNotificationHandler fromIntent(Intent intent) {
        // intent.getExtras() may be null, which fromBundle turns into a null result.
        return fromBundle(intent.getExtras());
    }

    public String getBody() {
        return body;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

}
