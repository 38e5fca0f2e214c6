/*
 * Reads a session schedule push from its data bundle. fromBundle accepts only types 7 and 8, as
 * checked by isUpdateRemoveType, which SocioNotificationHandler also calls to exclude them. It
 * decodes the SESSIONS and SESSION_IDS JSON arrays with Gson and parses the component id with
 * SocioNotificationHandler.parseLong. Both lists are decoded for either type.
 */
package com.zalviren.carbon.provider.service.remote.fcm;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.drarerex.frame.provider.helper.Logger;
import com.google.gson.reflect.TypeToken;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.SessionUpdate;
import com.zalviren.carbon.provider.enums.NotificationKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a session schedule push: type 7 (sessions moved, with their new times) or 8
 * (sessions removed), for one component.
 */
public class UpdateRemoveReminderHandler {
    public static final String TAG = UpdateRemoveReminderHandler.class.getSimpleName();

    private static final int TYPE_UPDATE = 7;
    private static final int TYPE_REMOVE = 8;

    private final int type;
    private final long componentId;
    private final List<SessionUpdate> sessionUpdateList;
    private final List<Long> sessionIds;

    private UpdateRemoveReminderHandler(int type, long componentId, List<SessionUpdate> sessionUpdateList, List<Long> sessionIds) {
        this.type = type;
        this.componentId = componentId;
        this.sessionUpdateList = sessionUpdateList;
        this.sessionIds = sessionIds;
    }

    /**
     * Package-private so SocioNotificationHandler can exclude exactly these types.
     */
    static boolean isUpdateRemoveType(int type) {
        return type == TYPE_UPDATE || type == TYPE_REMOVE;
    }

    @Nullable
    public static UpdateRemoveReminderHandler fromBundle(Bundle bundle) {
        Logger.debug(TAG, "fromBundle() called with: bundle = [" + bundle + "]");
        if (bundle != null) {
            // There is no containsKey check: a missing type becomes -1 and the method returns
            // null. A non-numeric type throws NumberFormatException.
            int type = Integer.parseInt(bundle.getString(NotificationKeys.TYPE, "-1"));
            if (isUpdateRemoveType(type)) {
                // Both lists are read whatever the type is. A type 8 push without SESSIONS still
                // gets an empty update list rather than null.
                List<SessionUpdate> sessionUpdateList = fromJson(bundle.getString(NotificationKeys.SESSIONS),
                        new TypeToken<List<SessionUpdate>>() { });
                List<Long> sessionIds = fromJson(bundle.getString(NotificationKeys.SESSION_IDS),
                        new TypeToken<List<Long>>() { });
                return new UpdateRemoveReminderHandler(type,
                        SocioNotificationHandler.parseLong(bundle.getString(NotificationKeys.COMPONENT_ID)),
                        sessionUpdateList, sessionIds);
            }
        }
        return null;
    }

    /**
     * An absent key, or JSON that decodes to null such as the literal "null", gives an empty
     * ArrayList, so the getters never return null. The TypeToken carries the element type, for
     * example List<Long>, that Gson needs past erasure.
     */
    private static <T> List<T> fromJson(String json, TypeToken<List<T>> typeToken) {
        List<T> list = json == null ? null : CarbonApp.getInstance().getGsonInstance().fromJson(json, typeToken.getType());
        return list != null ? list : new ArrayList<>();
    }

    public int getType() {
        return type;
    }

    public long getComponentId() {
        return componentId;
    }

    public List<SessionUpdate> getSessionUpdateList() {
        return sessionUpdateList;
    }

    public List<Long> getSessionIds() {
        return sessionIds;
    }
}
