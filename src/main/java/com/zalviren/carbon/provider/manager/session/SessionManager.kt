package com.zalviren.carbon.provider.manager.session

import com.drarerex.frame.provider.event.EventBusManager
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.activity.BaseActivityView
import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.model.event.ClearSessionEvent
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.realm.Realm
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The signed-in session: the API token and the signed-in user, whose master profile is the current
 * profile. It is the single row of its Realm table (the V50 migration keeps that row while it empties
 * every other table, so a token can outlive its user and the user is then fetched again).
 *
 * The set... methods change this instance; loadSession writes it to Realm, where the statics read the
 * stored session.
 */
@RealmClass
open class SessionManager : RealmModel {

    /**
     * The one session row always has this id, so a saved session replaces the previous one.
     */
    @PrimaryKey
    var id: Long = SESSION_ID

    /**
     * The token the signed-in user authenticates with.
     */
    var token: String? = null

    var user: User? = null

    /**
     * When the event content was last loaded (see loadTodayEditEvent), or 0.
     */
    var todayEditEventTime: Long = 0

    /**
     * The master profile of this session's user; fails with a NullPointerException when the session
     * has no user.
     */
    val profileAsync: Single<Profile>
        get() = getUserAsync().map { user -> user.profile }

    fun getUserAsync(): Single<User> = Single.fromCallable { user ?: throw NullPointerException("Session user is null") }

    /**
     * Makes user the session's user. A token the user carries becomes the session token; a user
     * without one keeps the session token.
     */
    fun setUserAsyncV2(user: User): Single<User> = Single.fromCallable {
        this.user = user
        val userToken = user.token
        if (!userToken.isNullOrEmpty()) {
            token = userToken
        }
        user
    }

    /**
     * Makes profile the master profile of the session's user.
     */
    fun setProfileAsync(profile: Profile): Single<Profile> = getUserAsync().map { user ->
        user.setProfile(profile)
        profile
    }

    /**
     * Writes this session to Realm, replacing the stored one.
     */
    fun loadSession(): Completable = Completable.fromAction {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { transactionRealm -> transactionRealm.copyToRealmOrUpdate(this) }
        }
    }

    /**
     * Marks the event content as loaded now and stores the session.
     */
    fun loadTodayEditEvent(): Completable = Completable.fromAction { todayEditEventTime = System.currentTimeMillis() }
        .andThen(loadSession())

    companion object {

        const val SESSION_ID = 1L

        /**
         * A detached copy of the stored session's user, or a raw user (id -1) when nobody is signed in.
         */
        @JvmStatic
        fun getCurrentUser(): User = getStoredUser() ?: User.getRawUser()

        val currentUser: User
            @JvmName("currentUser")
            get() = getCurrentUser()

        @JvmStatic
        fun getCurrentProfile(): Profile = getCurrentUser().profile

        /**
         * The stored session's user; fails with a NullPointerException when nobody is signed in.
         */
        @JvmStatic
        fun getCurrentUserAsyncV2(): Single<User> =
            Single.fromCallable { getStoredUser() ?: throw NullPointerException("Session user is null") }

        /**
         * Signs out of Firebase, then clears the session as the other form does.
         */
        @JvmStatic
        fun clearSessionTask(
            firebaseAuthInteractor: FirebaseAuthInteractor,
            eventBusManager: EventBusManager,
            carbonReviewManager: CarbonReviewManager,
            sessionManager: SessionManager,
            telemetry: CarbonTelemetryListener
        ): Completable = firebaseAuthInteractor.signOut()
            .andThen(clearSessionTask(eventBusManager, carbonReviewManager, sessionManager, telemetry))

        /**
         * Ends the session: tells the bus (its listeners stop their session work), forgets the review
         * counts, empties sessionManager and the whole local store, and resets the telemetry user.
         */
        @JvmStatic
        fun clearSessionTask(
            eventBusManager: EventBusManager,
            carbonReviewManager: CarbonReviewManager,
            sessionManager: SessionManager,
            telemetry: CarbonTelemetryListener
        ): Completable = Completable.fromAction {
            eventBusManager.post(ClearSessionEvent())
            carbonReviewManager.clear()
            sessionManager.token = null
            sessionManager.user = null
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { transactionRealm -> transactionRealm.deleteAll() }
            }
        }.andThen(telemetry.unIdentify())

        /**
         * Tells the user the session is no longer valid; completes when the dialog is dismissed.
         */
        @JvmStatic
        fun showSessionNotValidDialog(view: BaseActivityView): Completable = Completable.create { emitter ->
            view.showInfoDialog(R.string.error, R.string.session_not_valid_message, object : OnAsyncSetter<Int> {
                override fun onObjectResult(result: Int) {
                    emitter.onComplete()
                }

                override fun onVoid() {
                    emitter.onComplete()
                }
            })
        }.subscribeOn(AndroidSchedulers.mainThread())

        private fun getStoredUser(): User? {
            Realm.getDefaultInstance().use { realm ->
                val session = realm.where(SessionManager::class.java).findAll().lastOrNull()
                val user = session?.user ?: return null
                return realm.copyFromRealm(user)
            }
        }
    }
}
