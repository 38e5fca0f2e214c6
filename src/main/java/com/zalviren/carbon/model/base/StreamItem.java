package com.zalviren.carbon.model.base;

import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.Session;

/**
 * Something a player can play: a live stream, an item's stream, or a session's live or replay
 * data. Exactly one parent is set for a stream that belongs to something. streamCaller tells
 * the players which one (1 live stream, 2 session, 3 item); streamParentType is the same as the
 * backend's stream type.
 */
public interface StreamItem {

    long getId();

    String getName();

    String getKind();

    Session getParentSession();

    LiveStream getParentLiveStream();

    Item getParentItem();

    String getStreamParentType();

    int getStreamCaller();

    long getStreamId();

    boolean isRecording();

    String getStreamUrl();

    String getStreamSecondaryUrl();

    String getProviderTypeOfStream();

    boolean isCaptionActive();

    boolean isTtsActive();

    boolean isCaptionSettingsActive();
}
