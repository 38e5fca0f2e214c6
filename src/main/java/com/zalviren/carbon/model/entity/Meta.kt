package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The result code and message of a plain (non JSON:API) response.
 */
open class Meta {
    @SerializedName("ret_code")
    var retCode: String? = null

    @SerializedName("ret_message")
    var retMessage: String? = null
}
