package com.zalviren.carbon.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.entity.jsonapi.UserJsonApi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import org.junit.Test;

import moe.banana.jsonapi2.ResourceAdapterFactory;

/**
 * A user document whose profiles (and their accounts) come as included resources becomes a User
 * with its profiles through UserJsonApi and User.fromJsonApi; an error document yields the ret
 * fields and the error entity.
 */
public class JsonApiDocumentTest {

    private final JsonAdapter<CarbonObjectDocument<UserJsonApi>> adapter = new Moshi.Builder()
            .add(ResourceAdapterFactory.builder().build()).build()
            .adapter(Types.newParameterizedType(CarbonObjectDocument.class, UserJsonApi.class));

    @Test
    public void includedProfilesBecomeTheUsersProfiles() throws Exception {
        CarbonObjectDocument<UserJsonApi> document = adapter.fromJson("{"
                + "\"data\":{\"type\":\"users\",\"id\":\"12\",\"attributes\":{\"email\":\"ann@example.com\","
                + "\"firebase_id\":\"fb-12\",\"is_deleted\":false},"
                + "\"relationships\":{\"profiles\":{\"data\":[{\"type\":\"profiles\",\"id\":\"40\"}]}}},"
                + "\"included\":[{\"type\":\"profiles\",\"id\":\"40\",\"attributes\":{\"user_id\":12,"
                + "\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"bio\":\"Speaker\"},"
                + "\"relationships\":{\"accounts\":{\"data\":[{\"type\":\"accounts\",\"id\":\"7\"}]}}},"
                + "{\"type\":\"accounts\",\"id\":\"7\",\"attributes\":{\"type_id\":8,\"detail\":\"ann.lee\"}}],"
                + "\"meta\":{\"code\":\"v1/users#me\"}}");

        User user = User.fromJsonApi(document.get());

        assertEquals(12L, user.getId());
        assertEquals("fb-12", user.getUid());
        assertFalse(user.isUnknown());
        Profile profile = user.getProfile();
        assertEquals(40L, profile.getId());
        assertEquals(12L, profile.getUserId());
        assertEquals("Ann Lee", profile.getFirstName() + " " + profile.getLastName());
        assertEquals("Speaker", profile.getBio());
        assertEquals("ann.lee", profile.getAccounts().get(0).getDetail());
        assertEquals("v1/users#me", document.getRetCode());
        assertNull(document.getError());
    }

    @Test
    public void firstErrorGivesRetFieldsAndErrorType() throws Exception {
        CarbonObjectDocument<UserJsonApi> document = adapter.fromJson("{\"errors\":["
                + "{\"code\":\"v1/users#login#banned\",\"title\":\"Banned\",\"detail\":\"No entry\",\"meta\":{\"type\":3}},"
                + "{\"code\":\"second\"}]}");

        assertNull(document.get());
        assertEquals("v1/users#login#banned", document.getRetCode());
        assertEquals("Banned", document.getRetTitle());
        assertEquals("No entry", document.getError().getErrorMessage());
        assertEquals(3, document.getError().getType());
    }
}
