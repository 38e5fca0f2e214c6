package com.zalviren.carbon.model.entity

/**
 * The current terms of service version and whether the user still has to accept it.
 */
open class TermsVersion {
    var currentVersion: String? = null
    var isConfirmRequired: Boolean = false
}
