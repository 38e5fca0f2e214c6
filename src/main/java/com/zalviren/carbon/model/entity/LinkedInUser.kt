package com.zalviren.carbon.model.entity

/**
 * The user as returned by LinkedIn sign-in.
 */
open class LinkedInUser {
    var uid: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var pictureUrl: String? = null
}
