/*
 * Holds an announcement as stored in Realm and converts it from its JSON:API form. The same object
 * serves as an internal link (target type, id, url, web platform), a global search result of type
 * 2 and a What's Up card of type 3, and it resolves its component from componentId. The static
 * fromJsonApi pair builds objects from parsed payloads: the list version delegates to the single
 * one and keeps only what it returns.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.AnnouncementJsonApi;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.base.WhatsUpItem;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Announcement implements RealmModel, InternalLinkItem, GlobalSearchItem, WhatsUpItem {
    /**
     * Realm's primary key: at most one stored announcement per id.
     */
    @PrimaryKey
    private long id;

    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    private String title;
    private String body;

    @Json(name = "post_time")
    @SerializedName("post_time")
    private long postTime;

    @Json(name = "target_type")
    @SerializedName("target_type")
    private String targetType;

    @Json(name = "target_id")
    @SerializedName("target_id")
    private long targetId;

    private String url;

    @Json(name = "web_platform")
    @SerializedName("web_platform")
    private String webPlatform;

    public Announcement() {
    }

    public Announcement(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getComponentId() {
        return componentId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /**
     * The text shown for the announcement.
     */
    public String getContent() {
        // Returns the same body as getBody, so both read one stored field.
        return body;
    }

    public long getPostTime() {
        return postTime;
    }

    @Override
    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    @Override
    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getWebPlatform() {
        return webPlatform;
    }

    public void setWebPlatform(String webPlatform) {
        this.webPlatform = webPlatform;
    }

    @Override
    public Component getComponent(Realm realm) {
        // Looks the component up in the realm the caller passes, by this announcement's
        // componentId.
        return Component.getComponent(realm, componentId);
    }

    public Component getComponent() {
        return Component.getComponent(componentId);
    }

    @Override
    public int getSearchItemType() {
        return 2;
    }

    @Override
    public int getWhatsUpType() {
        return 3;
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Announcement fromJsonApi(AnnouncementJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Announcement announcement = new Announcement();
        // The JSON:API id is text; it becomes the long primary key here, e.g. "42" gives 42.
        announcement.id = Long.parseLong(jsonApi.getId());
        announcement.componentId = jsonApi.getComponentId();
        announcement.title = jsonApi.getTitle();
        announcement.body = jsonApi.getBody();
        announcement.postTime = jsonApi.getPostTime();
        announcement.targetType = jsonApi.getTargetType();
        announcement.targetId = jsonApi.getTargetId();
        announcement.url = jsonApi.getUrl();
        announcement.webPlatform = jsonApi.getWebPlatform();
        return announcement;
    }

    /**
     * Never returns null: a null list gives an empty one, and null entries or entries with an
     * empty id are skipped with order kept, so [id "7", null, id ""] yields one announcement with
     * id 7.
     */
    public static List<Announcement> fromJsonApi(List<AnnouncementJsonApi> inputJsonApiList) {
        List<Announcement> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (AnnouncementJsonApi jsonApi : inputJsonApiList) {
                Announcement converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }
}
