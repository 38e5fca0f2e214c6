package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName

/**
 * The error of a failed response: title, message and type (1 when the server gave none).
 */
open class Error {
    var title: String? = null

    @SerializedName("error_message")
    var errorMessage: String? = null

    var type: Int = 0
}
