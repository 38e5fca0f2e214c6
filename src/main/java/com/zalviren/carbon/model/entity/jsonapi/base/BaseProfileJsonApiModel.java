package com.zalviren.carbon.model.entity.jsonapi.base;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.jsonapi.AccountJsonApi;
import com.squareup.moshi.Json;

import java.util.List;

import moe.banana.jsonapi2.HasMany;

/**
 * The full form of a profile resource: the short form plus bio, place and the related accounts.
 */
public abstract class BaseProfileJsonApiModel extends BaseMiniProfileJsonApiModel {

    private String bio;

    @Json(name = "place_address")
    private String placeAddress;

    @Json(name = "place_id")
    private String placeId;

    private HasMany<AccountJsonApi> accounts;

    public String getBio() {
        return bio;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The related accounts found in the document (data or included); empty without the
     * relationship.
     */
    public List<Account> getAccountList() {
        return Account.fromJsonApi(accounts != null ? accounts.get(getDocument()) : new java.util.ArrayList<>());
    }
}
