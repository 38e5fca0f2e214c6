package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The live stream and the recording of a session.
 */
@RealmClass
open class StreamData : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var live: StreamLiveData? = null
    var replay: StreamReplayData? = null
}
