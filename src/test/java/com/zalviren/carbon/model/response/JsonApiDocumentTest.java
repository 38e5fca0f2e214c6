package com.zalviren.carbon.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalviren.carbon.model.entity.VideoChat;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.VideoChatJsonApi;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import org.junit.Test;

import java.util.List;

/**
 * JSON:API documents read with the app's Moshi: relationships resolve through the included
 * resources, resources convert into entities, and the first error gives the ret fields.
 */
public class JsonApiDocumentTest {

    private static <T> JsonAdapter<T> adapter(Class<?> document, Class<?> resource) {
        return MoshiHelper.getInstance().getMoshi().adapter(Types.newParameterizedType(document, resource));
    }

    @Test
    public void relationshipsResolveThroughIncludedResources() throws Exception {
        JsonAdapter<CarbonArrayDocument<LobbyBlockContentJsonApi>> adapter =
                adapter(CarbonArrayDocument.class, LobbyBlockContentJsonApi.class);
        CarbonArrayDocument<LobbyBlockContentJsonApi> document = adapter.fromJson("{\"data\":["
                + "{\"type\":\"lobby_block_contents\",\"id\":\"1\",\"relationships\":{"
                + "\"item\":{\"data\":{\"type\":\"items\",\"id\":\"9\"}},"
                + "\"session\":{\"data\":{\"type\":\"sessions\",\"id\":\"5\"}}}}],"
                + "\"included\":[{\"type\":\"items\",\"id\":\"9\",\"attributes\":{}}],"
                + "\"links\":{\"next\":\"v1/events/3/lobby?page=2\"}}");

        assertEquals("9", document.get(0).getBlockItemJsonApi().getId());
        // session 5 is not included, so the relation stays unresolved
        assertNull(document.get(0).getBlockSessionRelation());
        assertEquals("v1/events/3/lobby?page=2", document.getLinkJsonApi().getNext());
    }

    @Test
    public void resourcesConvertIntoEntities() throws Exception {
        JsonAdapter<CarbonArrayDocument<VideoChatJsonApi>> adapter =
                adapter(CarbonArrayDocument.class, VideoChatJsonApi.class);
        CarbonArrayDocument<VideoChatJsonApi> document = adapter.fromJson("{\"data\":["
                + "{\"type\":\"video_chats\",\"id\":\"21\",\"attributes\":{\"user_id\":4,\"message_id\":\"m-1\"}},"
                + "{\"type\":\"video_chats\",\"id\":\"\",\"attributes\":{\"user_id\":5}}]}");

        List<VideoChat> videoChats = VideoChat.fromJsonApi(document);

        assertEquals(1, videoChats.size());
        assertEquals(Long.valueOf(21), videoChats.get(0).getId());
        assertEquals(Long.valueOf(4), videoChats.get(0).getUserId());
        assertEquals("m-1", videoChats.get(0).getMessageId());
    }

    @Test
    public void firstErrorGivesRetFieldsAndErrorType() throws Exception {
        JsonAdapter<CarbonObjectDocument<VideoChatJsonApi>> adapter =
                adapter(CarbonObjectDocument.class, VideoChatJsonApi.class);
        CarbonObjectDocument<VideoChatJsonApi> document = adapter.fromJson("{\"errors\":["
                + "{\"code\":\"v1/video_chats#banned\",\"title\":\"Banned\",\"detail\":\"No entry\",\"meta\":{\"type\":3}},"
                + "{\"code\":\"second\"}],\"meta\":{\"code\":\"ignored\"}}");

        assertNull(document.get());
        assertEquals("v1/video_chats#banned", document.getRetCode());
        assertEquals("Banned", document.getRetTitle());
        assertEquals("No entry", document.getError().getErrorMessage());
        assertEquals(3, document.getError().getType());
    }
}
