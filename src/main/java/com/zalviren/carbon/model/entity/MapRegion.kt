/*
 * Stores one region's shape on one map. mapId and regionId link it by plain id, and the GeoJSON is
 * kept as an unparsed string under its own primary key.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The shape (GeoJSON) of a region on one map.
 */
@RealmClass
open class MapRegion : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "map_id")
    @SerializedName("map_id")
    var mapId: Long = 0

    @Json(name = "region_id")
    @SerializedName("region_id")
    var regionId: Long = 0

    @Json(name = "geo_json")
    @SerializedName("geo_json")
    var geoJson: String? = null
}
