/*
 * Stores a social network account as a Realm object and converts it from its JSON:API form. The
 * single-item fromJsonApi copies each attribute and parses the resource's string id into the long
 * primary key. The list form calls it once for each entry. Both Gson and Moshi read component_id
 * and type_id under their snake_case names. The class also reports itself as a global search
 * result.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.SocialAccountJsonApi;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.GlobalSearchItem;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A social network account of an event (typeId says which network, detail holds the handle or
 * link).
 */
@RealmClass
public class SocialAccount implements RealmModel, GlobalSearchItem {
    @PrimaryKey
    private long id;

    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    @Json(name = "type_id")
    @SerializedName("type_id")
    private int typeId;

    private String detail;
    private String network;

    public long getId() {
        return id;
    }

    @Override
    public long getComponentId() {
        return componentId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getDetail() {
        return detail;
    }

    public String getNetwork() {
        return network;
    }

    @Override
    public int getSearchItemType() {
        // Fixed search item type 5, the same for every account.
        return 5;
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static SocialAccount fromJsonApi(SocialAccountJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        SocialAccount socialAccount = new SocialAccount();
        // JSON:API ids are strings, so "42" becomes primary key 42 here.
        socialAccount.id = Long.parseLong(jsonApi.getId());
        socialAccount.componentId = jsonApi.getComponentId();
        socialAccount.typeId = jsonApi.getTypeId();
        socialAccount.detail = jsonApi.getDetail();
        socialAccount.network = jsonApi.getNetwork();
        return socialAccount;
    }

    /**
     * Never returns null: a null input gives an empty list. Entries whose conversion gives null
     * are skipped, so a list holding a null entry and an entry with id "7" gives one account.
     */
    public static List<SocialAccount> fromJsonApi(List<SocialAccountJsonApi> inputJsonApiList) {
        List<SocialAccount> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (SocialAccountJsonApi jsonApi : inputJsonApiList) {
                SocialAccount converted = fromJsonApi(jsonApi);
                // Drops null results so callers never meet a null element.
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }
}
