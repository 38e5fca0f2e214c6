/*
 * Maps profile data from JSON:API models, chat attendee and shaker user objects into one
 * Realm-stored Profile, and answers relationship questions about it. The factory methods in the
 * companion object build each variant: placeholders with a -1 id, unknown attendees and filled
 * profiles. The friend, pending and source flags come from the Connection found by userId, user
 * data comes from UserHelper, and the current-user check comes from SessionManager. These lookups
 * run on each call rather than being stored on the profile.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.jsonapi.base.BaseMiniProfileJsonApiModel
import com.zalviren.carbon.model.entity.jsonapi.base.BaseProfileJsonApiModel
import com.zalviren.carbon.provider.helper.ConnectionHelper
import com.zalviren.carbon.provider.helper.UserHelper
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.google.gson.annotations.SerializedName
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.squareup.moshi.Json
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Profile() : RealmModel, ConnectionInteractionModel {

    /**
     * The primary constructor and init block run first, so the given id replaces the -1 set there,
     * while userId stays -1.
     */
    constructor(id: Long) : this() {
        this.id = id
    }

    /**
     * Not a primary key, so several stored profiles may carry the same userId, and
     * belongsToSameUser treats them as one person.
     */
    @Index
    @Json(name = "user_id")
    @SerializedName("user_id")
    var userId: Long = 0

    @PrimaryKey
    var id: Long = 0

    @Json(name = "first_name")
    @SerializedName("first_name")
    var firstName: String? = null

    @Json(name = "last_name")
    @SerializedName("last_name")
    var lastName: String? = null

    var title: String? = null
    var company: String? = null

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    var pictureUrl: String? = null
    var bio: String? = null

    @Json(name = "place_address")
    @SerializedName("place_address")
    var placeAddress: String? = null

    @Json(name = "place_id")
    @SerializedName("place_id")
    var placeId: String? = null

    /**
     * Only getRawProfile sets this to true, when asked for an unknown placeholder;
     * getUnknownProfile and the mapping fallbacks go through it.
     */
    var isUnknown = false

    /**
     * Kept private so callers read through the copying getter and write through the replacing
     * setter.
     */
    private var accounts: RealmList<Account>? = null

    /**
     * Returns a new ArrayList of the stored accounts, so adding to or removing from the result
     * leaves the stored list unchanged.
     */
    fun getAccounts(): ArrayList<Account> {
        return accounts?.let { ArrayList(it) } ?: ArrayList()
    }

    /**
     * Replaces rather than appends: the list is cleared first, so passing an empty list leaves no
     * accounts.
     */
    fun setAccounts(accountList: List<Account>) {
        if (accounts == null) accounts = RealmList()
        accounts?.clear()
        if (ListUtils.isNotEmpty(accountList)) {
            accounts?.addAll(accountList)
        }
    }

    /**
     * Runs after the property initializers above it, so a new Profile ends with id and userId of
     * -1 rather than 0.
     */
    init {
        id = -1
        userId = -1
        accounts = RealmList()
    }

    /**
     * Looked up by userId on every call; a profile still at userId -1 asks for the connection of
     * user -1.
     */
    open fun getConnection(): Connection? {
        return ConnectionHelper.getConnectionByUserId(userId)
    }

    /**
     * This and the next two flags are false whenever no connection is found.
     */
    override fun isFriend(): Boolean {
        return getConnection()?.isFriend() ?: false
    }

    override fun isPending(): Boolean {
        return getConnection()?.isPending() ?: false
    }

    override fun isSourceMyself(): Boolean {
        return getConnection()?.isSourceMyself() ?: false
    }

    override fun getProfile(): Profile {
        return this
    }

    /**
     * False when the session has no current profile, because belongsToSameUser rejects null.
     */
    val isMyself: Boolean
        get() = belongsToSameUser(SessionManager.getCurrentProfile())

    fun getUser(): User {
        return UserHelper.getUser(userId) ?: User.getRawUser()
    }

    fun getUserEmail(): String? = getUser().email

    /**
     * Compares only the primary key, so two profiles with the same id but different names are
     * equal, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Profile) && (other.id == id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Matches on either key: ids 5 and 7 that both have userId 3 return true, and so does the same
     * id with different userIds.
     */
    fun belongsToSameUser(o: Profile?): Boolean {
        if (o == null) {
            return false
        }
        return id == o.id || userId == o.userId
    }

    /**
     * Both names go into the string resource template unchanged, so null names reach the formatter
     * as null.
     */
    val fullName: String
        get() = ResourceHelper.getStringById(R.string.name_surname_holder, firstName, lastName)

    companion object {
        // Text fields become empty strings instead of null, and userId stays -1 from init; only
        // firstName uses the unknown-attendee text when isUnknown is true.
        @JvmStatic
        @JvmOverloads
        fun getRawProfile(id: Long = -1, isUnknown: Boolean = false): Profile =
            Profile().apply {
                this.id = id
                this.firstName = if (isUnknown) ResourceHelper.getString(R.string.unknown_attendee) else ""
                this.lastName = ""
                this.title = ""
                this.company = ""
                this.pictureUrl = ""
                this.bio = ""
                this.placeAddress = ""
                this.placeId = ""
                this.isUnknown = isUnknown
            }

        @JvmStatic
        @JvmOverloads
        fun getUnknownProfile(id: Long = -1): Profile = getRawProfile(id, true)

        // Only userId is copied from the shaker user, so id stays -1 and accounts stay empty.
        @JvmStatic
        fun fromShakerUser(shakerUser: ShakerUser): Profile =
            Profile().apply {
                this.userId = shakerUser.id
                this.firstName = shakerUser.firstName
                this.lastName = shakerUser.lastName
                this.title = shakerUser.title
                this.company = shakerUser.company
                this.pictureUrl = shakerUser.pictureUrl
                this.bio = shakerUser.bio
                this.placeId = shakerUser.placeId
                this.placeAddress = shakerUser.placeAddress
            }

        // A null attendee or an id of zero or below gives an unknown placeholder with id -1;
        // otherwise the profile id comes from profileId and userId stays -1.
        @JvmStatic
        fun fromChatAttendeeUser(chatAttendeeUser: ChatAttendeeUser?): Profile {
            return if (chatAttendeeUser == null || chatAttendeeUser.id <= 0) {
                getUnknownProfile()
            } else Profile(chatAttendeeUser.profileId).apply {
                firstName = chatAttendeeUser.firstName
                lastName = chatAttendeeUser.lastName
                pictureUrl = chatAttendeeUser.pictureUrl
                title = chatAttendeeUser.title
                company = chatAttendeeUser.company
            }
        }

        // Null input or an empty id gives an unknown profile with id -1. A deleted model gives an
        // unknown profile that keeps its id, for example "42" becomes 42. Otherwise the fields are
        // copied, and a null userId becomes -1.
        @JvmStatic
        fun <T : BaseMiniProfileJsonApiModel> fromMiniJsonApi(miniProfileJsonApi: T?): Profile {
            if (miniProfileJsonApi == null) {
                return getUnknownProfile()
            }
            val profileId = miniProfileJsonApi.id
            return if (TextUtilsFrame.isNotEmpty(profileId)) {
                // toLong throws NumberFormatException when the id is not numeric.
                val id = profileId.toLong()
                if (miniProfileJsonApi.isDeleted) {
                    getUnknownProfile(id)
                } else {
                    Profile().apply {
                        this.id = id
                        this.userId = miniProfileJsonApi.userId ?: -1L
                        this.firstName = miniProfileJsonApi.firstName
                        this.lastName = miniProfileJsonApi.lastName
                        this.title = miniProfileJsonApi.title
                        this.company = miniProfileJsonApi.company
                        this.pictureUrl = miniProfileJsonApi.pictureUrl
                        this.isUnknown = false
                    }
                }
            } else {
                getUnknownProfile()
            }
        }

        // Builds on the mini mapping, then adds bio, place and accounts; this runs even when the
        // mini mapping returns a placeholder.
        @JvmStatic
        fun <T : BaseProfileJsonApiModel> fromJsonApi(profileJsonApi: T?): Profile {
            if (profileJsonApi == null) {
                return getUnknownProfile()
            }
            return fromMiniJsonApi(profileJsonApi).apply {
                bio = profileJsonApi.bio
                placeAddress = profileJsonApi.placeAddress
                placeId = profileJsonApi.placeId
                setAccounts(profileJsonApi.accountList)
            }
        }

        // Chooses the mapping by runtime type, so full models keep bio, place and accounts. Each
        // input adds exactly one profile, so the output has the same size as the input.
        @JvmStatic
        fun <T : BaseMiniProfileJsonApiModel> fromJsonApi(inputJsonApiList: List<T>): List<Profile> {
            val profileList: MutableList<Profile> = ArrayList()
            if (ListUtils.isNotEmpty(inputJsonApiList)) {
                for (inputJsonApi in inputJsonApiList) {
                    profileList.add(
                        if (inputJsonApi is BaseProfileJsonApiModel) {
                            fromJsonApi(inputJsonApi)
                        } else {
                            fromMiniJsonApi(inputJsonApi)
                        }
                    )
                }
            }
            return profileList
        }
    }
}
