package com.zalviren.carbon.provider.network.service;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The stream service of the players: the caption feed of a stream.
 */
public interface VodService {

    /**
     * The captions of a stream as server-sent events, each carrying one WebVTT cue, in the
     * language the X-User-Lang header names. The same query pair as the stream info and SSE token
     * calls; a live stream adds its SSE token.
     */
    @Streaming
    @GET("v1/streams/captions")
    Observable<ResponseBody> getCaptionFeed(@HeaderMap Map<String, String> headers,
                                            @Query("streamable_type") String streamableType,
                                            @Query("streamable_id") long streamableId,
                                            @Query("sse_token") String sseToken);
}
