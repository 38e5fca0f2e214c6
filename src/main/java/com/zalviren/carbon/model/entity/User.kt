package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.entity.jsonapi.UserJsonApi
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.squareup.moshi.Json
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Represents a user.
 */
@RealmClass
open class User : RealmModel {

    /**
     * The user's id
     */
    @PrimaryKey
    var id: Long

    /**
     * This user's firebase uid
     */
    @Json(name = "firebase_id")
    var uid: String? = null

    /**
     * This user's email
     */
    var email: String? = null

    /**
     * Defines if this user is marked for delete or is really unknown.
     */
    var isUnknown: Boolean = false

    /**
     * Holds this user's profiles.
     */
    @RealmInteractorImpl.SkipDelete
    private var profiles: RealmList<Profile>

    /**
     * Returns this user's profiles
     *
     * @return Returns this user's profiles.
     */
    fun getProfiles(): List<Profile> = ArrayList(profiles)

    /**
     * Sets this user's profiles.
     *
     * @param profileList The list of profiles.
     */
    fun setProfiles(profileList: List<Profile>) {
        // An empty list is ignored and the existing profiles are kept, so this setter never clears
        // them.
        if (ListUtils.isNotEmpty(profileList)) {
            profiles.clear()
            profiles.addAll(profileList)
        }
    }

    /**
     * Returns this user's master profile
     *
     * @return This user's master profile.
     */
    val profile: Profile
        get() = getProfiles().firstOrNull() ?: Profile.getRawProfile(isUnknown = isUnknown)

    var token: String? = null

    /**
     * Default constructor used by Realm.
     */
    init {
        // -1 marks a user with no server id; getRawUser and getUnknownUser use the same default.
        id = -1
        profiles = RealmList()
    }

    /**
     * Sets this user's master profile
     *
     * @param profile This user's master profile.
     */
    fun setProfile(profile: Profile?) {
        if (profile != null) {
            // A non-null profile replaces every existing profile with that single one; null is
            // ignored.
            setProfiles(listOf(profile))
        }
    }

    /**
     * Checks if this instance's values equals to the passed instance's.
     *
     * @param other The other instance to check against.
     * @return Returns true if this user equals to the other user.
     */
    override fun equals(other: Any?): Boolean {
        // Identity is the id alone, so any two users still at the default -1 compare equal
        // whatever their other fields hold.
        return other is User && other.id == id
    }


    /**
     * Returns this instance's hashCode.
     *
     * @return Returns this user's hashCode.
     */
    override fun hashCode(): Int {
        // Hashes the id only, matching equals.
        return id.hashCode()
    }

    /**
     * Is current logged in user.
     *
     * @return Returns true if current logged in user.
     */
    val isMyself: Boolean
        get() = equals(SessionManager.getCurrentUser())

    companion object {

        /**
         * Parses the provided json-api [UserJsonApi]
         *
         * @param userJsonApi The [UserJsonApi]
         * @return The parsed [User]
         */
        @JvmStatic
        fun fromJsonApi(userJsonApi: UserJsonApi?): User {
            if (userJsonApi != null) {
                val id = userJsonApi.id

                if (TextUtilsFrame.isNotEmpty(id)) {
                    // Throws NumberFormatException if the id is not a valid Long, e.g. "12a".
                    val longId = id.toLong()
                    val email = userJsonApi.email

                    // A deleted user keeps its id and email but gets no uid or profiles and is
                    // flagged unknown.
                    return if (userJsonApi.isDeleted) {
                        getUnknownUser(longId, email = email ?: "")
                    } else {
                        val user =
                            User()

                        user.uid = userJsonApi.firebaseId
                        user.id = longId
                        user.email = email
                        user.isUnknown = false

                        val profileList = userJsonApi.profileList

                        // With an empty profile list the user keeps no profiles, so profile falls
                        // back to a raw profile.
                        user.setProfiles(profileList)

                        user
                    }

                }
            }
            // Null input or an empty id both give an unknown user with id -1.
            return getUnknownUser()
        }

        /**
         * Parses the provided json-api [UserJsonApi] list
         *
         * @param inputJsonApiList The [UserJsonApi] list
         * @return The parsed [User] list
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<UserJsonApi>): List<User> {
            val userList =
                mutableListOf<User>()

            if (ListUtils.isNotEmpty(inputJsonApiList)) {
                for (user in inputJsonApiList) {
                    // One output per input: entries without an id become unknown users instead of
                    // being dropped, so positions match the input.
                    userList.add(fromJsonApi(user))
                }
            }

            return userList
        }

        /**
         * Builds a raw user
         *
         * @param id       The user's id
         * @param uid      The user's uid
         * @param email    The user's email
         * @param isUnknown The user's unknown state
         * @return The parsed [User]
         */
        @JvmStatic
        @JvmOverloads
        fun getRawUser(
            id: Long = -1,
            uid: String = "",
            email: String = "",
            isUnknown: Boolean = false
        ): User {
            val user =
                User()

            user.id = id
            user.uid = uid
            user.email = email
            user.isUnknown = isUnknown

            return user
        }

        /**
         * Builds an unknown user
         *
         * @param id    The user's id
         * @param uid   The user's uid
         * @param email The user's email
         * @return The parsed [User]
         */
        @JvmStatic
        @JvmOverloads
        fun getUnknownUser(id: Long = -1, uid: String = "", email: String = ""): User {
            // Same as getRawUser with isUnknown forced to true.
            return getRawUser(id, uid, email, true)
        }
    }
}
