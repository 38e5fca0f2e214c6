package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * The lowest app version the server still accepts, and where to get a newer one.
 */
open class Version {
    @Json(name = "min_android_version")
    @SerializedName("min_android_version")
    var minAndroidVersion: String? = null

    @Json(name = "play_store_url")
    @SerializedName("play_store_url")
    var playStoreUrl: String? = null
}
