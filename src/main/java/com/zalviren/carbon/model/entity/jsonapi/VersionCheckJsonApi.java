package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.entity.Version;
import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "version_checks": the lowest Android version of the app still supported and
 * where to get a newer one.
 */
@JsonApi(type = "version_checks")
public class VersionCheckJsonApi extends Resource {

    @Json(name = "min_android_version")
    private String minAndroidVersion;

    @Json(name = "play_store_url")
    private String playStoreUrl;

    public Version getVersion() {
        Version version = new Version();
        version.setMinAndroidVersion(minAndroidVersion);
        version.setPlayStoreUrl(playStoreUrl);
        return version;
    }
}
