/*
 * Looks up User records in Realm and copies locally held details onto User and Profile objects
 * that match the session's current user or profile or a stored Connection. The overloads without a
 * Realm open the default instance, close it through use, and delegate to the Realm overloads,
 * which leave the instance's lifetime to the caller. The list overload applies the single-user
 * merge to each element. It also builds a photo query suffix and wraps a response document's User
 * in an RxJava Single.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Account
import com.zalviren.carbon.model.entity.Connection
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.model.entity.jsonapi.UserJsonApi
import com.zalviren.carbon.model.response.CarbonObjectDocument
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.realm.Realm
import java.util.concurrent.Callable
import kotlin.io.use

object UserHelper {

    const val FACEBOOK_COM = "facebook.com"
    /**
     * Used for both width and height in getHighQualityPhotoRedirect.
     */
    const val FACEBOOK_USER_PHOTO_DIMENSION = 1024

    @JvmStatic
    fun getUser(userId: Long): User? {
        // use closes the instance after getUser returns, so the result is produced while the Realm
        // is still open.
        Realm.getDefaultInstance().use { realm ->
            return getUser(realm, userId)
        }
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(userList: List<User>) {
        Realm.getDefaultInstance().use { realm ->
            updateConnectionDetailFromLocal(
                realm,
                userList
            )
        }
    }

    @JvmStatic
    fun getUser(realm: Realm, userId: Long): User? {
        return RealmInteractorImpl.copyObjectProperties(realm, getUserFromRealm(realm, userId))
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(realm: Realm, userList: List<User>) {
        // An empty list is a no-op.
        if (ListUtils.isNotEmpty(userList)) {
            for (user in userList) {
                updateConnectionDetailFromLocal(
                    realm,
                    user
                )
            }
        }
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(destination: User?) {
        if (destination != null) {
            Realm.getDefaultInstance().use { realm ->
                updateConnectionDetailFromLocal(
                    realm,
                    destination
                )
            }
        }
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(realm: Realm, destination: User?) {
        if (destination == null) {
            return
        }

        // The session user is checked first; on a match the connection lookup is skipped entirely.
        val currentUser = SessionManager.getCurrentUser()

        if (destination == currentUser) {
            updateConnectionDetailFromLocal(destination, currentUser)
            return
        }

        val connection: Connection? = ConnectionHelper.getConnectionByUser(realm, destination)
        if (connection != null) {
            val element: User = connection.user

            // Copies only when the connection's user equals destination; a connection holding a
            // different user changes nothing.
            if (destination == element) {
                updateConnectionDetailFromLocal(destination, element)
            }
        }
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(realm: Realm, destination: Profile?) {
        if (destination == null) {
            return
        }

        val currentProfile = SessionManager.getCurrentProfile()

        if (destination == currentProfile) {
            updateConnectionDetailFromLocal(destination, currentProfile)
            return
        }

        val connection: Connection? =
            ConnectionHelper.getConnectionByProfile(realm, destination)
        if (connection != null) {
            val element: Profile = connection.profile

            // Same guard as for users: nothing is copied unless the stored profile equals
            // destination.
            if (destination == element) {
                updateConnectionDetailFromLocal(destination, element)
            }
        }
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(destination: User?, localSource: User?) {
        if (destination == null || localSource == null) {
            return
        }

        var objectString: String?

        objectString = localSource.token
        // Empty or null source values never overwrite the destination: a source email of "" leaves
        // the existing email in place.
        if (TextUtilsFrame.isNotEmpty(objectString)) {
            destination.token = objectString
        }

        objectString = localSource.uid
        if (TextUtilsFrame.isNotEmpty(objectString)) {
            destination.uid = objectString
        }

        objectString = localSource.email
        if (TextUtilsFrame.isNotEmpty(objectString)) {
            destination.email = objectString
        }

        // The source account list is assigned only when it is non-empty, so an empty list keeps
        // the destination's accounts.
        val accounts: ArrayList<Account> = localSource.profile.getAccounts()
        if (ListUtils.isNotEmpty(accounts)) {
            destination.profile.setAccounts(accounts)
        }
    }

    @JvmStatic
    fun updateConnectionDetailFromLocal(destination: Profile?, localSource: Profile?) {
        if (destination == null || localSource == null) {
            return
        }

        val accounts: ArrayList<Account> = localSource.getAccounts()
        if (ListUtils.isNotEmpty(accounts)) {
            // Accounts are set on destination.profile, the profile reached through destination,
            // with the same non-empty rule as the User overload.
            destination.profile.setAccounts(accounts)
        }
    }

    @JvmStatic
    fun getHighQualityPhotoRedirect(): String {
        // With the dimension 1024 this returns "?type=large&redirect=true&width=1024&height=1024",
        // a query suffix for a photo URL.
        return "?type=large&redirect=true&width=" + FACEBOOK_USER_PHOTO_DIMENSION + "&height=" + FACEBOOK_USER_PHOTO_DIMENSION
    }

    @JvmStatic
    fun getUserFromRealm(realm: Realm, userId: Long): User? {
        return RealmInteractorImpl.getRealmObjectById(
            realm,
            User::class.java,
            userId
        )
    }

    @JvmStatic
    fun getUserFromResponse(response: CarbonObjectDocument<UserJsonApi?>): Single<User> {
        // fromCallable defers the work to subscription, so a document whose get() is null becomes
        // an error signal carrying NullPointerException instead of a throw.
        return Single.fromCallable(Callable<CarbonObjectDocument<UserJsonApi?>> { response })
            .flatMap(Function<CarbonObjectDocument<UserJsonApi?>, SingleSource<User>> { userJsonApiCarbonObjectDocument: CarbonObjectDocument<UserJsonApi?> ->
                val userJsonApi = userJsonApiCarbonObjectDocument.get()

                if (userJsonApi == null) {
                    return@Function Single.error(NullPointerException("userJsonApi is null"))
                }

                Single.just<User>(User.fromJsonApi(userJsonApi))
            })
    }
}
