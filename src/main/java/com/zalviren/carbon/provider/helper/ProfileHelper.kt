/*
 * Reads Profile records from Realm and copies locally stored fields onto other Profile objects at
 * two depths. The mini update copies connection details plus bio and place fields; the tiny update
 * adds title and company on top. Each overload without a Realm parameter opens the default
 * instance, closes it through use, and delegates to the Realm-taking overload, so callers that
 * already hold a Realm can reuse it. It also converts a JSON:API document into a Profile inside a
 * Single.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.jsonapi.ProfileJsonApi
import com.zalviren.carbon.model.response.CarbonObjectDocument
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.drarerex.frame.provider.utils.ListUtils
import io.reactivex.rxjava3.core.Single
import io.realm.Realm

object ProfileHelper {

    /**
     * The stored record is read and passed through copyObjectProperties before use closes the
     * Realm.
     */
    @JvmStatic
    fun getProfile(profileId: Long): Profile? = Realm.getDefaultInstance()
            .use { realm -> getProfile(realm, profileId) }

    @JvmStatic
    fun getProfile(realm: Realm, profileId: Long): Profile? {
        // The lookup result may be null and is passed to copyObjectProperties as is.
        return RealmInteractorImpl.copyObjectProperties(realm,
                getProfileFromRealm(realm, profileId))
    }

    @JvmStatic
    fun updateMiniProfileFromLocal(destination: Profile?) {
        // A null destination returns before any Realm is opened.
        if (destination != null) {
            Realm.getDefaultInstance().use { realm -> updateMiniProfileFromLocal(realm, destination) }
        }
    }

    @JvmStatic
    fun updateMiniProfileFromLocal(realm: Realm, destination: Profile?) {
        if (destination != null) {
            // The source is the locally stored profile with the same id. If that lookup yields
            // null, the two-argument overload leaves destination unchanged.
            updateMiniProfileFromLocal(destination, getProfile(realm, destination.id))
        }
    }

    @JvmStatic
    fun updateMiniProfileListFromLocal(inputList: List<Profile?>) {
        // Returns before opening a Realm unless ListUtils.n accepts the list.
        if (!ListUtils.n(inputList)) {
            return
        }
        Realm.getDefaultInstance().use { realm -> updateMiniProfileListFromLocal(realm, inputList) }
    }

    @JvmStatic
    fun updateTinyProfileFromLocal(destination: Profile?) {
        if (destination != null) {
            Realm.getDefaultInstance().use { realm -> updateTinyProfileFromLocal(realm, destination) }
        }
    }

    @JvmStatic
    fun updateTinyProfileFromLocal(realm: Realm, destination: Profile?) {
        if (destination != null) {
            updateTinyProfileFromLocal(destination, getProfile(realm, destination.id))
        }
    }

    @JvmStatic
    fun updateTinyProfileListFromLocal(inputList: List<Profile?>) {
        if (!ListUtils.n(inputList)) {
            return
        }
        Realm.getDefaultInstance().use { realm -> updateTinyProfileListFromLocal(realm, inputList) }
    }

    @JvmStatic
    fun updateMiniProfileFromLocal(destination: Profile?, source: Profile?) {
        // Both arguments must be non-null, or nothing changes. When they are, the fields are
        // overwritten even if the source values are null.
        if (destination != null && source != null) {
            UserHelper.updateConnectionDetailFromLocal(destination, source)

            destination.bio = source.bio
            destination.placeAddress = source.placeAddress
            destination.placeId = source.placeId
        }
    }

    @JvmStatic
    fun updateMiniProfileListFromLocal(realm: Realm, inputList: List<Profile?>) {
        if (ListUtils.n(inputList)) {
            // Null entries are skipped. Each remaining profile is updated in place, with one Realm
            // lookup per entry.
            for (profile in inputList) {
                if (profile != null) {
                    updateMiniProfileFromLocal(realm, profile)
                }
            }
        }
    }

    @JvmStatic
    fun updateTinyProfileFromLocal(destination: Profile?, source: Profile?) {
        if (destination != null && source != null) {
            // The tiny update is a superset of the mini update: mini fields are copied first, then
            // title and company.
            updateMiniProfileFromLocal(destination, source)

            destination.title = source.title
            destination.company = source.company
        }
    }

    @JvmStatic
    fun updateTinyProfileListFromLocal(realm: Realm, inputList: List<Profile?>) {
        if (ListUtils.n(inputList)) {
            for (profile in inputList) {
                if (profile != null) {
                    updateTinyProfileFromLocal(realm, profile)
                }
            }
        }
    }

    @JvmStatic
    fun getProfileFromRealm(realm: Realm, profileId: Long): Profile? {
        return RealmInteractorImpl.getRealmObjectById(realm, Profile::class.java, profileId)
    }

    @JvmStatic
    fun getProfileFromResponse(response: CarbonObjectDocument<ProfileJsonApi>): Single<Profile> {
        // fromCallable defers the conversion to subscription. If get() returns null, the result is
        // a NullPointerException error emitted by the Single rather than a thrown exception.
        return Single.fromCallable { response }
                .flatMap { document ->
                    val profileJsonApi = document.get()
                    when (profileJsonApi) {
                        null -> Single.error(NullPointerException("profileJsonApi is null"))
                        else -> Single.just(Profile.fromJsonApi(profileJsonApi))
                    }
                }
    }
}
