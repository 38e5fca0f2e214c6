package com.zalviren.carbon.model.entity

/**
 * The user as returned by single sign-on.
 */
open class SSOUser {
    var uid: String? = null
    var name: String? = null
    var email: String? = null
    var photoURL: String? = null
}
