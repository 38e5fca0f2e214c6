package com.zalviren.carbon.provider.network.helper;

import androidx.annotation.Nullable;

import com.squareup.moshi.Moshi;

import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.ResourceAdapterFactory;

/**
 * The app's Moshi, which reads JSON:API documents, and the parsing of a document's meta or links.
 */
public class MoshiHelper {

    private static MoshiHelper instance;

    private final Moshi moshi = new Moshi.Builder()
            .add(ResourceAdapterFactory.builder().build())
            .build();

    public static synchronized MoshiHelper getInstance() {
        if (instance == null) instance = new MoshiHelper();
        return instance;
    }

    public Moshi getMoshi() {
        return moshi;
    }

    /**
     * The buffer read as the given class; null when there is no buffer or its JSON does not fit.
     */
    @Nullable
    public <T> T getObjectFromJsonBuffer(@Nullable JsonBuffer jsonBuffer, Class<T> type) {
        if (jsonBuffer == null) return null;
        try {
            return jsonBuffer.parse(moshi.adapter(type));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
