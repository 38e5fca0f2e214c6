/*
 * Holds display details of a video chat participant whose equality is decided by profile id first
 * and falls back to user id.
 */
package com.zalviren.carbon.model.entity

data class VideoChatUser(
    var userId: String = "",
    var profileId: String = "",
    var fullName: String = "",
    var profilePicture: String = "",
    var title: String = "",
    var company: String = ""
) {

    /**
     * When both profile ids are non-empty they alone decide, even if user ids differ; if either
     * profile id is empty, the user ids are compared instead.
     */
    override fun equals(other: Any?): Boolean {
        if (other is VideoChatUser) {
            if (profileId != "") {
                if (other.profileId != "") {
                    return profileId == other.profileId
                }
            }

            if (userId != "") {
                if (other.userId != "") {
                    return userId == other.userId
                }
            }
        }
        // Reached when other is not a VideoChatUser or neither id is non-empty on both sides.
        return false
    }

    override fun hashCode(): Int {
        // Equality may match on either id, so all instances share one hash value.
        return 0
    }

    override fun toString(): String {
        return "VideoChatUser(userId='$userId', profileId='$profileId', fullName='$fullName', " +
                "profilePicture='$profilePicture', title='$title', company='$company')"
    }
}
