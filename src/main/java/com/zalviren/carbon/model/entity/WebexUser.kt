package com.zalviren.carbon.model.entity

/**
 * The user as returned by Webex sign-in, with the custom token to sign in to Firebase.
 */
open class WebexUser {
    var id: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var pictureUrl: String? = null
    var title: String? = null
    var company: String? = null
    var bio: String? = null
    var placeAddress: String? = null
    var placeId: String? = null
    var customToken: String? = null
}
