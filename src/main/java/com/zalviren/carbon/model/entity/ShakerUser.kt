/*
 * Holds one user result for a shaker result list and builds it from a stored Profile. fromProfile
 * copies the profile's fields one by one and takes the profile's userId as id. fullName formats
 * the first and last name through a string resource each time it is read.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.helper.ResourceHelper
import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.ShakerResultItem

/**
 * A user found by shaking phones together; id is the user id.
 */
open class ShakerUser : ShakerResultItem {
    var id: Long = 0
    var firstName: String? = null
    var lastName: String? = null
    var title: String? = null
    var company: String? = null
    var pictureUrl: String? = null
    var bio: String? = null
    var placeAddress: String? = null
    var placeId: String? = null

    /**
     * Computed on every read and never stored. Null name parts are passed to the formatter
     * unchanged.
     */
    val fullName: String
        get() = ResourceHelper.getStringById(R.string.name_surname_holder, firstName, lastName)

    /**
     * Returns the constant 2 as the item type, the same for every instance.
     */
    override fun getItemType(): Int = 2

    companion object {
        @JvmStatic
        fun fromProfile(profile: Profile): ShakerUser =
            ShakerUser().apply {
                id = profile.userId
                firstName = profile.firstName
                lastName = profile.lastName
                title = profile.title
                company = profile.company
                pictureUrl = profile.pictureUrl
                bio = profile.bio
                placeAddress = profile.placeAddress
                placeId = profile.placeId
            }
    }
}
