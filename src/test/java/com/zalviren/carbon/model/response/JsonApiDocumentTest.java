/*
 * Parses hand-written JSON:API documents with the app's shared Moshi and checks what the document
 * classes make of them. adapter builds a Moshi adapter for a document type parameterized by one
 * resource type. Each test reads one JSON string through it, then checks either the resolved
 * resource, the entities converted from it, or the error fields.
 */
package com.zalviren.carbon.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.VideoChat;
import com.zalviren.carbon.model.entity.jsonapi.ProfileJsonApi;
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

    /**
     * Types.newParameterizedType builds the full type, for example
     * CarbonObjectDocument<ProfileJsonApi>, so that Moshi knows which resource class to read data
     * into; a bare document class would carry no resource type.
     */
    private static <T> JsonAdapter<T> adapter(Class<?> document, Class<?> resource) {
        return MoshiHelper.getInstance().getMoshi().adapter(Types.newParameterizedType(document, resource));
    }

    @Test
    public void includedAccountsBecomeTheProfilesAccounts() throws Exception {
        JsonAdapter<CarbonObjectDocument<ProfileJsonApi>> adapter =
                adapter(CarbonObjectDocument.class, ProfileJsonApi.class);
        // The profile's relationship names accounts 7 and 8, while included holds only account 7;
        // links.next should come back through getLinkJsonApi.
        CarbonObjectDocument<ProfileJsonApi> document = adapter.fromJson("{\"data\":"
                + "{\"type\":\"profiles\",\"id\":\"40\",\"attributes\":{\"user_id\":12,\"first_name\":\"Ann\"},"
                + "\"relationships\":{\"accounts\":{\"data\":[{\"type\":\"accounts\",\"id\":\"7\"},"
                + "{\"type\":\"accounts\",\"id\":\"8\"}]}}},"
                + "\"included\":[{\"type\":\"accounts\",\"id\":\"7\",\"attributes\":{\"type_id\":8,\"detail\":\"ann.lee\"}}],"
                + "\"links\":{\"next\":\"v1/profiles?page=2\"}}");

        ProfileJsonApi profile = document.get();
        // account 8 is not included, so only account 7 resolves
        List<Account> accounts = profile.getAccountList();

        // user_id 12 from the attributes comes back as the Long 12.
        assertEquals(Long.valueOf(12), profile.getUserId());
        assertEquals(1, accounts.size());
        assertEquals(7L, accounts.get(0).getId());
        // type_id 8 and the detail come from the included resource's attributes, because the
        // relationship entry holds only type and id.
        assertEquals(8, accounts.get(0).getTypeId());
        assertEquals("ann.lee", accounts.get(0).getDetail());
        assertEquals("v1/profiles?page=2", document.getLinkJsonApi().getNext());
    }

    @Test
    public void resourcesConvertIntoEntities() throws Exception {
        JsonAdapter<CarbonArrayDocument<VideoChatJsonApi>> adapter =
                adapter(CarbonArrayDocument.class, VideoChatJsonApi.class);
        // Two video_chats resources are given, and the size of 1 below shows that only the one
        // with id 21 comes out of fromJsonApi.
        CarbonArrayDocument<VideoChatJsonApi> document = adapter.fromJson("{\"data\":["
                + "{\"type\":\"video_chats\",\"id\":\"21\",\"attributes\":{\"user_id\":4,\"message_id\":\"m-1\"}},"
                + "{\"type\":\"video_chats\",\"id\":\"\",\"attributes\":{\"user_id\":5}}]}");

        List<VideoChat> videoChats = VideoChat.fromJsonApi(document);

        assertEquals(1, videoChats.size());
        // The JSON:API id is the string "21" and comes back as the Long 21.
        assertEquals(Long.valueOf(21), videoChats.get(0).getId());
        assertEquals(Long.valueOf(4), videoChats.get(0).getUserId());
        assertEquals("m-1", videoChats.get(0).getMessageId());
    }

    @Test
    public void firstErrorGivesRetFieldsAndErrorType() throws Exception {
        JsonAdapter<CarbonObjectDocument<VideoChatJsonApi>> adapter =
                adapter(CarbonObjectDocument.class, VideoChatJsonApi.class);
        // Two errors and a top-level meta are given; the checks below read only the first error,
        // and the top-level meta code does not replace its code.
        CarbonObjectDocument<VideoChatJsonApi> document = adapter.fromJson("{\"errors\":["
                + "{\"code\":\"v1/video_chats#banned\",\"title\":\"Banned\",\"detail\":\"No entry\",\"meta\":{\"type\":3}},"
                + "{\"code\":\"second\"}],\"meta\":{\"code\":\"ignored\"}}");

        // The document has errors and no data, so get returns null.
        assertNull(document.get());
        assertEquals("v1/video_chats#banned", document.getRetCode());
        assertEquals("Banned", document.getRetTitle());
        assertEquals("No entry", document.getError().getErrorMessage());
        // The type 3 comes from the first error's own meta object, not from the top-level meta.
        assertEquals(3, document.getError().getType());
    }
}
