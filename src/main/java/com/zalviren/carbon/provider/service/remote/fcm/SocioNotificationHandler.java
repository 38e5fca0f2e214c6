/*
 * Reads a social push payload from its data bundle into immutable fields. fromBundle accepts only
 * a positive type that is not a session update or removal. It substitutes the app name for an
 * empty title before the constructor reads the remaining keys. Numeric ids arrive as strings and
 * are converted with parseLong. The connection stays as raw JSON until getConnection asks for it.
 */
package com.zalviren.carbon.provider.service.remote.fcm;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.provider.enums.NotificationKeys;

/**
 * The fields of a social push payload (connection request/accept 1/2, announcement 3/4, wall post
 * and comment 5/6/10). Session time changes and removals (7/8) belong to UpdateRemoveReminderHandler.
 */
public class SocioNotificationHandler {
    public static final String TAG = SocioNotificationHandler.class.getSimpleName();

    private final int type;
    private final String title;
    private final String body;
    private final String url;
    private final long rootId;
    private final long componentId;
    private final long targetId;
    private final String targetType;
    private final String webPlatform;
    private final String connectionJson;

    /**
     * Each string field defaults to an empty string, but connectionJson stays null when absent,
     * which is what getConnection tests. Each id field is 0 when its value is empty.
     */
    private SocioNotificationHandler(Bundle bundle, int type, String title) {
        this.type = type;
        this.title = title;
        this.body = bundle.getString(NotificationKeys.BODY, "");
        this.url = bundle.getString(NotificationKeys.URL, "");
        this.rootId = parseLong(bundle.getString(NotificationKeys.ROOT_ID));
        this.componentId = parseLong(bundle.getString(NotificationKeys.COMPONENT_ID));
        this.targetId = parseLong(bundle.getString(NotificationKeys.TARGET_ID));
        this.targetType = bundle.getString(NotificationKeys.TARGET_TYPE, "");
        this.webPlatform = bundle.getString(NotificationKeys.WEB_PLATFORM, "");
        this.connectionJson = bundle.getString(NotificationKeys.CONNECTION);
    }

    @Nullable
    public static SocioNotificationHandler fromBundle(Bundle bundle) {
        Logger.debug(TAG, "fromBundle() called with: bundle = [" + bundle + "]");
        if (bundle != null && bundle.containsKey(NotificationKeys.TYPE)) {
            // The type arrives as a string. A missing key gives -1, which the next check rejects,
            // and a non-numeric value makes Integer.parseInt throw NumberFormatException.
            int type = Integer.parseInt(bundle.getString(NotificationKeys.TYPE, "-1"));
            // Types 7 and 8 are left to UpdateRemoveReminderHandler, which uses the same test, so
            // no payload is read by both classes.
            if (type > 0 && !UpdateRemoveReminderHandler.isUpdateRemoveType(type)) {
                String title = bundle.getString(NotificationKeys.TITLE, "");
                // An empty title falls back to the app name, so the notification always has a
                // heading.
                if (!TextUtilsFrame.isNotEmpty(title)) {
                    title = ResourceHelper.getString(R.string.app_name);
                }
                return new SocioNotificationHandler(bundle, type, title);
            }
        }
        return null;
    }

    /**
     * Shared with UpdateRemoveReminderHandler. An empty value gives 0, and any other text must be
     * a decimal long: "42" gives 42, while "4x" makes Long.parseLong throw.
     */
    static long parseLong(String value) {
        return TextUtilsFrame.isNotEmpty(value) ? Long.parseLong(value) : 0L;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public long getRootId() {
        return rootId;
    }

    public long getComponentId() {
        return componentId;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getWebPlatform() {
        return webPlatform;
    }

    /**
     * The connection sent as JSON with a connection request/accept, or null.
     */
    @Nullable
    public Connection getConnection() {
        // The JSON is parsed again on every call with the app's shared Gson, and the result is not
        // cached. Malformed JSON makes Gson throw instead of returning null.
        return connectionJson == null ? null : CarbonApp.getInstance().getGsonInstance().fromJson(connectionJson, Connection.class);
    }
}
