package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.entity.jsonapi.TermsVersionJsonApi

/**
 * The current terms of service version and whether the user still has to accept it.
 */
open class TermsVersion {
    var currentVersion: String? = null
    var isConfirmRequired: Boolean = false

    companion object {
        @JvmStatic
        fun fromJsonApi(jsonApi: TermsVersionJsonApi): TermsVersion =
            TermsVersion().apply {
                currentVersion = jsonApi.getCurrentVersion()
                isConfirmRequired = jsonApi.isConfirmRequired() ?: false
            }
    }
}
