/*
 * Bridges connection records between Realm, remote payloads, Firestore user lookups and the device
 * address book. Every profile, profile-id, user and user-id lookup ends in
 * getConnectionByUserIdAndStatus. Writes go through the private loadConnection, which is only
 * reached inside one Realm write transaction. It fills a connection from local data, relinks
 * matching attendees, stores the connection and hands an UpdateConnectionEvent to the event bus
 * manager. Payload and user lists become Connection lists, with meetings attached by source and
 * target id. Three export paths put a profile into Contacts: a ContentProviderOperation batch,
 * single ContentResolver inserts, or an insert-or-edit intent for the contacts app. Methods marked
 * @Synchronized all lock the one ConnectionHelper object, so those calls never overlap across
 * threads.
 */
package com.zalviren.carbon.provider.helper

import android.app.Activity
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Account
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Connection
import com.zalviren.carbon.model.entity.ConnectionV2
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Exchange
import com.zalviren.carbon.model.entity.Group
import com.zalviren.carbon.model.entity.Meeting
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.model.entity.jsonapi.ConnectionJsonApi
import com.zalviren.carbon.model.event.UpdateConnectionEvent
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.drarerex.frame.provider.builder.AlertDialogBuilder
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.DialogManager
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.view.base.BasePresenterImpl

import io.reactivex.rxjava3.core.Single
import io.realm.Realm
import io.realm.RealmResults

import java.util.Arrays

/**
 * Helper for work with Realm Connection
 *
 */
object ConnectionHelper {

    /**
     * Log tag used by every Logger.a call in this object; it resolves to the simple class name of
     * ConnectionHelper.
     */
    internal val TAG: String = ConnectionHelper::class.java.simpleName

    /**
     * Carries the result of initUnknownConnectionHolder into mergeUserLists. It holds the
     * connections already known, either found in Realm or built for the current user, and one
     * pending Firestore user request per participant not found locally.
     */
    private class UnknownConnectionHolder {
        /**
         * Reading this never gives null: a null field is replaced by a new empty list on first
         * read, so a holder made with the no-argument constructor still yields an empty, mutable
         * list that mergeUserLists can append to.
         */
        var connections: ArrayList<Connection>? = null
            get() {
                if (field == null) {
                    field = ArrayList()
                }
                return field
            }
        /**
         * Same lazy rule as connections: a null field becomes an empty list on read, so a bare
         * holder reports no pending fetches.
         */
        var unknownUserFetchList: ArrayList<Single<User>>? = null
            get() {
                if (field == null) {
                    field = ArrayList()
                }
                return field
            }
    }

    /**
     * Get connection from realm
     */
    @JvmStatic
    fun getConnectionByProfile(profile: Profile?): Connection? {
        // Opens the default Realm only for this lookup, and use closes it when the block returns.
        // The caller gets whatever getConnectionByUserIdAndStatus produced through
        // RealmInteractorImpl.copyObjectProperties, not the query row itself.
        Realm.getDefaultInstance().use { return getConnectionByProfile(it, profile) }
    }

    /**
     * Same one-shot Realm pattern; a null profile id returns null without any profile lookup.
     */
    @JvmStatic
    fun getConnectionByProfileId(profileId: Long?): Connection? {
        Realm.getDefaultInstance().use { return getConnectionByProfileId(it, profileId) }
    }

    /**
     * Same one-shot Realm pattern, matching on the nested user.id field.
     */
    @JvmStatic
    fun getConnectionByUserId(userId: Long): Connection? {
        Realm.getDefaultInstance().use { return getConnectionByUserId(it, userId) }
    }

    /**
     * load connection
     */
    @JvmStatic
    @Synchronized
    fun loadConnection(
        connection: Connection,
        updateUserDetailFromLocal: Boolean,
        fillEventListFromLocal: Boolean,
        updateEventListFromLocal: Boolean,
        fillMeetingListFromLocal: Boolean
    ): Connection {
        // Runs the fill-and-store steps in one write transaction on a Realm opened just for this
        // call. The inner overload fills the same object in place, so this method returns its
        // argument and ignores the inner result. Both overloads are @Synchronized on the object,
        // and the lock is re-entered on the same thread.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                loadConnection(
                    it,
                    connection,
                    updateUserDetailFromLocal,
                    fillEventListFromLocal,
                    updateEventListFromLocal,
                    fillMeetingListFromLocal
                )
            }
        }
        return connection
    }

    /**
     * Get connection from realm by profile
     */
    @JvmStatic
    fun getConnectionByProfile(realm: Realm, profile: Profile?): Connection? {
        // Matches on the profile's userId, not its id; a null profile gives null.
        return profile?.run { getConnectionByUserId(realm, userId) }
    }

    @JvmStatic
    fun getConnectionByUserId(realm: Realm, userId: Long): Connection? {
        return getConnectionByUserIdAndStatus(realm, userId, null)
    }

    /**
     * Get connection from realm by profile ID
     */
    @JvmStatic
    fun getConnectionByProfileId(realm: Realm, profileId: Long?): Connection? {
        // Works in two steps: ProfileHelper resolves the profile row for this id, then its userId
        // drives the connection lookup. A null id, or a profile lookup that yields null, ends in
        // null.
        return profileId?.run {
            getConnectionByProfile(
                realm, ProfileHelper.getProfile(realm, this)
            )
        }
    }

    /**
     * load connection
     */
    @JvmStatic
    @Synchronized
    private fun loadConnection(
        realmTransaction: Realm,
        connection: Connection?,
        updateUserDetailFromLocal: Boolean,
        fillEventListFromLocal: Boolean,
        updateEventListFromLocal: Boolean,
        fillMeetingListFromLocal: Boolean
    ): Connection? {
        // A null connection skips every step and null is returned. The flags run in a fixed order:
        // user details, then eventsTogether copied from the stored connection, then the mini event
        // list refreshed from that eventsTogether, then meetings. With fillEventListFromLocal and
        // updateEventListFromLocal both true, the list refreshed is the one just taken from Realm.
        connection?.run {
            if (updateUserDetailFromLocal) {
                UserHelper.updateConnectionDetailFromLocal(realmTransaction, user)
            }

            if (fillEventListFromLocal) {
                updateConnectionEventsTogetherFromRealm(realmTransaction, this)
            }

            if (updateEventListFromLocal) {
                EventHelper.updateMiniEventListFromRealm(realmTransaction, eventsTogether)
            }

            if (fillMeetingListFromLocal) {
                updateConnectionMeetingListFromRealm(realmTransaction, this)
            }

            // Attendees are relinked before the connection itself is written, and the event is
            // built after that write, so it carries the fully filled object. The event is handed
            // over while the enclosing transaction is still open. That transaction commits only
            // when the caller's executeTransaction block returns.
            updateAttendee(realmTransaction, this)
            RealmInteractorImpl.copyToRealmOrUpdateSync(realmTransaction, this)
            val eventBus = BasePresenterImpl.getEventBusManager()
            // Event connection loaded and it's data was updated
            eventBus.a(UpdateConnectionEvent(this))
        }
        return connection
    }

    /**
     * Check connection parameters
     */
    @JvmStatic
    fun checkSearchCondition(indexItem: Connection, filterText: String): Boolean {
        // Returns true when TextUtilsFrame.x returns true for any of eight profile fields or for
        // the joined exchange notes. They are tested in this order with short-circuit ||, so once
        // one matches, later fields and getters such as getUserEmail are not evaluated.
        val profile = indexItem.profile
        val exchangeList = indexItem.exchanges
        // Each exchange note passing TextUtilsFrame.n is appended with one trailing space. Notes
        // "met at expo" and "follow up" become "met at expo follow up ", so all notes are checked
        // in a single x call.
        val exchangeNoteListBuilder = StringBuilder()
        if (ListUtils.n(exchangeList)) {
            exchangeList.forEach { exchange ->
                val note = exchange.note
                if (TextUtilsFrame.n(note)) {
                    exchangeNoteListBuilder.append(note).append(" ")
                }
            }
        }

        return (TextUtilsFrame.x(profile.firstName, filterText) || TextUtilsFrame.x(
            profile.lastName,
            filterText
        ) || TextUtilsFrame.x(profile.fullName, filterText) || TextUtilsFrame.x(
            profile.title,
            filterText
        ) || TextUtilsFrame.x(profile.company, filterText) || TextUtilsFrame.x(
            profile.placeAddress,
            filterText
        ) || TextUtilsFrame.x(profile.bio, filterText) || TextUtilsFrame.x(
            profile.getUserEmail(),
            filterText
        ) || TextUtilsFrame.x(
            exchangeNoteListBuilder.toString(),
            filterText
        ))
    }

    /**
     * Convert connection payload list to connection list
     */
    @JvmStatic
    @Synchronized
    fun <T> convertConnectionList(
        connectionV2List: List<T>?,
        meetingList: List<Meeting>?
    ): ArrayList<Connection> {
        // A null input list gives an empty result. A payload becomes a Connection only if it is a
        // ConnectionV2 or a ConnectionJsonApi. Any other type, or a factory that returns null,
        // drops the entry.
        val resultConnectionList = ArrayList<Connection>()
        connectionV2List?.let {
            // Keyed by connection id, so a later payload with the same id replaces an earlier one:
            // ids [3, 9, 3] leave two connections, with the second 3 kept. The output follows the
            // HashMap's value order, not the input order.
            val connectionHashMap = HashMap<Long, Connection>()
            connectionV2List.forEachIndexed { _, payload ->
                val connection = when (payload) {
                    is ConnectionV2 -> Connection.fromConnectionV2(payload)
                    is ConnectionJsonApi -> Connection.fromConnectionJsonApi(payload)
                    else -> null
                }
                connection?.let { connectionHashMap[it.id] = it }
            }

            val inputMappedConnectionList =
                mapConnectionMeetingList(connectionHashMap, meetingList)
            // mapConnectionMeetingList always returns a list; its entries are copied only when
            // ListUtils.n passes on it.
            if (ListUtils.n(inputMappedConnectionList)) {
                resultConnectionList.addAll(inputMappedConnectionList)
            }
        }

        return resultConnectionList
    }

    /**
     * Convert user list to connection list
     */
    @JvmStatic
    @Synchronized
    fun convertUserList(inputList: List<User?>, isIncoming: Boolean): ArrayList<Connection> {
        // Each entry, null included, goes to Connection.fromUser with the session's current user
        // and the isIncoming flag. Entries for which the factory returns null are skipped, so the
        // output can be shorter than the input but keeps its order.
        val connectionList = ArrayList<Connection>()
        val currentUser = SessionManager.currentUser
        if (ListUtils.n(inputList)) {
            for (i in inputList.indices) {
                val connection = Connection.fromUser(
                    inputList[i], currentUser, isIncoming
                )
                connection?.let { connectionList.add(it) }
            }
        }

        return connectionList
    }

    /**
     * Create group from event
     */
    @JvmStatic
    @JvmOverloads
    fun createGroupFromEvent(
        event: Event,
        color: String? = ResourceHelper.t(R.color.dark_gray)
    ): Group {
        // The group id is the event id negated, while eventId keeps the original: event 42 gives
        // group id -42 and eventId 42. When color is omitted, the default is read from
        // ResourceHelper.t at call time. @JvmOverloads also gives Java callers a one-argument
        // version.
        val group = Group(event.id * -1)
        group.eventId = event.id
        group.name = event.name
        group.color = color
        return group
    }

    /**
     * Builds one ContentProviderOperation batch and applies it on subscription. Index 0 is always
     * the new raw contact insert, and each later Data row points at it through a back reference to
     * result 0. If an email account matches a device contact, the new raw contact is joined to
     * that contact by an aggregation exception. Exceptions from the queries or from applyBatch
     * inside Single.create reach the subscriber as errors.
     */
    @JvmStatic
    fun exportConnection(activity: Activity, connectionProfile: Profile): Single<ConnectionContact> {
        return Single.create { emitter ->
            // Creating an insert request for contact.
            val operationArrayList: ArrayList<ContentProviderOperation> = ArrayList()
            // Preparing an insert request to ContactsContract.Contacts table
            val existedContactRequestId = getRawContactIdByUser(activity, connectionProfile)
            // Zero is the not-found value from getRawContactIdByUser; any other value is a contact
            // id from the email lookup.
            val isExisted = existedContactRequestId != 0
            val createRequestBuilder = initContentBuilder(isExisted)
            // This operation must stay first: the back references to 0 below, and the new-contact
            // Uri read from result 0, both depend on its position. Account type and name are left
            // null.
            operationArrayList.add(
                createRequestBuilder.withValue(
                    ContactsContract.RawContacts.ACCOUNT_TYPE,
                    null
                )
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build()
            )
            // For an existing contact, RAW_CONTACT_ID1 is one raw contact of that contact and
            // RAW_CONTACT_ID2 is the raw contact inserted at index 0. TYPE_KEEP_TOGETHER keeps
            // both in one aggregate. getRawContactIdOfContact runs now, before the batch, and
            // yields 0 when the contact has no raw contact rows.
            if (isExisted) {
                operationArrayList.add(
                    ContentProviderOperation
                        .newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                        .withValue(
                            ContactsContract.AggregationExceptions.TYPE,
                            ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER
                        )
                        .withValue(
                            ContactsContract.AggregationExceptions.RAW_CONTACT_ID1,
                            getRawContactIdOfContact(activity.contentResolver, existedContactRequestId)
                        )
                        .withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, 0)
                        .build()
                )
            }
            // Preparing an insert request to ContactsContract.Contacts table
            // for inserting user name
            val userName = connectionProfile.fullName
            // The name row is added only when TextUtilsFrame.q passes on the full name. Title and
            // company follow the same rule, and each one becomes its own Organization row rather
            // than sharing a row.
            if (TextUtilsFrame.q(userName)) {
                operationArrayList.add(
                    ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        )
                        .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            userName
                        )
                        .build()
                )
            }

            // Preparing an insert request to ContactsContract.Contacts table
            // for inserting job title
            val jobTitle = connectionProfile.title
            if (TextUtilsFrame.q(jobTitle)) {
                operationArrayList.add(
                    ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                        )
                        .withValue(
                            ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle
                        )
                        .build()
                )
            }

            // Preparing an insert request to ContactsContract.Contacts table
            // for inserting company
            val company = connectionProfile.company
            if (TextUtilsFrame.q(company)) {
                operationArrayList.add(
                    ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                        )
                        .withValue(
                            ContactsContract.CommonDataKinds.Organization.COMPANY, company
                        )
                        .build()
                )
            }

            // Preparing an insert request to ContactsContract.Contacts table
            // for inserting account details
            val accountList = connectionProfile.getAccounts()
            // Adds one Data row per account, in list order, built by
            // getContentProviderOperationBuilder with TYPE_OTHER types and a back reference to
            // result 0.
            if (ListUtils.n(accountList)) {
                for (accountIndex in accountList.indices) {
                    val account: Account = accountList[accountIndex]
                    operationArrayList.add(getContentProviderOperationBuilder(account).build())
                }
            }

            // Runs on the subscribing thread; one ContentProviderResult comes back per operation,
            // in the same order as operationArrayList.
            val contactProviderResultList = activity.contentResolver.applyBatch(
                ContactsContract.AUTHORITY,
                operationArrayList
            )

            // For an existing contact, the Uri is the Contacts content Uri with the matched
            // contact id appended; contact 57 gives a Uri ending in /57. For a new contact, it is
            // the Uri of the raw contact created at index 0.
            val uri = if (isExisted) {
                Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI,
                    existedContactRequestId.toString()
                )
            } else {
                // Get inserted contact ID and default create a new row.
                contactProviderResultList[0].uri
            }

            // A null Uri becomes a NullPointerException error, so each subscription ends in
            // exactly one success or one error.
            uri?.let {
                emitter.onSuccess(
                    ConnectionContact(it)
                )
            } ?: emitter.onError(NullPointerException("Could not prepare Uri."))
        }
    }

    /**
     * Writes the same kinds of rows as exportConnection, but through separate
     * ContentResolver.insert calls instead of a batch. Each row is committed on its own, so rows
     * inserted before a later failure remain. Account rows here use the TYPE_WORK types.
     */
    @JvmStatic
    fun exportToContact(activity: Activity, connectionProfile: Profile): Single<ConnectionContact> {
        Logger.a(
            TAG,
            "exportToContact() called with: activity = [$activity], connectionProfile = [$connectionProfile]"
        )
        // The first log runs when the Single is built and this one on each subscription; all
        // inserts below are repeated for every subscriber.
        return Single.create { emitter ->
            Logger.a(TAG, "subscribe() called with: emitter = [$emitter]")

            val existedContactRequestId = getRawContactIdByUser(activity, connectionProfile)
            val isExisting = existedContactRequestId != 0
            // For an existing contact, rows attach to the first raw contact found for it.
            // Otherwise an empty raw contact is inserted first and its id is parsed from the
            // returned Uri. A null Uri leaves 0L, and the Data inserts below then carry raw
            // contact id 0.
            val rawContactId = if (isExisting) {
                getRawContactIdOfContact(activity.contentResolver, existedContactRequestId)
            } else {
                activity.contentResolver.insert(
                    ContactsContract.RawContacts.CONTENT_URI, ContentValues()
                )?.let { ContentUris.parseId(it) } ?: 0L
            }
            // The name row values are prepared here but inserted last, after the organization and
            // account rows.
            val cv = ContentValues()
            cv.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
            cv.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
            )
            cv.put(
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                connectionProfile.fullName
            )
            // Title and company share one Organization row and are put even when null, unlike the
            // batch path, which checks each with TextUtilsFrame.q.
            val organizationValues = ContentValues()
            organizationValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
            organizationValues.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
            )
            organizationValues.put(
                ContactsContract.CommonDataKinds.Organization.TITLE, connectionProfile.title
            )
            organizationValues.put(
                ContactsContract.CommonDataKinds.Organization.COMPANY, connectionProfile.company
            )
            activity.contentResolver.insert(ContactsContract.Data.CONTENT_URI, organizationValues)

            val accountList = connectionProfile.getAccounts()
            if (ListUtils.n(accountList)) {
                for (accountIndex in accountList.indices) {
                    val account: Account = accountList[accountIndex]
                    val rowValues = ContentValues()
                    // Phone.RAW_CONTACT_ID names the same raw_contact_id column as
                    // Data.RAW_CONTACT_ID, so this key serves the email and website rows too.
                    rowValues.put(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactId
                    )
                    // typeId 5 becomes an email row, 8 a phone row and 10 a website row, each
                    // holding the raw detail. Any other type is also stored as a website, with its
                    // detail turned into a link by AccountHelper.getListItemOpenUrl. Every row is
                    // labelled with AccountHelper.getVisibleName.
                    when (account.typeId) {
                        5 -> {
                            rowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Email.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Email.DATA,
                                account.detail
                            )
                        }

                        8 -> {
                            rowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Phone.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                account.detail
                            )
                        }

                        10 -> {
                            rowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Website.TYPE,
                                ContactsContract.CommonDataKinds.Website.TYPE_WORK
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Website.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Website.URL,
                                account.detail
                            )
                        }

                        else -> {
                            rowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Website.TYPE,
                                ContactsContract.CommonDataKinds.Website.TYPE_WORK
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Website.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            rowValues.put(
                                ContactsContract.CommonDataKinds.Website.URL,
                                AccountHelper.getListItemOpenUrl(account.typeId, account.detail)
                            )
                        }
                    }

                    activity.contentResolver.insert(ContactsContract.Data.CONTENT_URI, rowValues)
                }
            }

            // This inserts the name row into the Data table. A null return
            // falls through to the error below when the contact did not already exist.
            val contactUri = activity.contentResolver.insert(
                ContactsContract.Data.CONTENT_URI, cv
            )

            // For an existing contact, the Uri returned by the name row insert is not used; the
            // Contacts Uri is built from the matched contact id instead.
            val uri = if (isExisting) {
                Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI,
                    existedContactRequestId.toString()
                )
            } else {
                contactUri
            }

            uri?.let {
                emitter.onSuccess(ConnectionContact(it))
            } ?: emitter.onError(NullPointerException("Could not prepare Uri."))
        }
    }

    /**
     * Fetch firestore users
     */
    @JvmStatic
    fun fetchUnknownUserListAsync(
        firestoreInteractor: FirestoreInteractor,
        participantIds: List<String>
    ): Single<ArrayList<Connection>> {
        // The holder is built on subscription, on the subscribing thread, and flatMap then waits
        // for every Firestore fetch. Take participants ["7", "12", "30"] with current user 7 and
        // only 12 stored locally. The holder gets [own connection 7, stored connection 12] and one
        // fetch for 30, and the result is those two plus a new connection for user 30.
        return Single.create<UnknownConnectionHolder> { emitter ->
            val result = initUnknownConnectionHolder(firestoreInteractor, participantIds)
            emitter.onSuccess(result)
        }.flatMap { mergeUserLists(it) }
    }

    /**
     * Get all exchange models
     */
    @JvmStatic
    fun getAllConnectionExchangeList(realmTransaction: Realm): RealmResults<Exchange> =
        realmTransaction.where(Exchange::class.java).findAll()

    /**
     * Get all meeting models
     */
    @JvmStatic
    fun getAllConnectionMeetingList(realmTransaction: Realm): RealmResults<Meeting> =
        realmTransaction.where(Meeting::class.java).findAll()

    /**
     * Get connection by user
     */
    @JvmStatic
    fun getConnectionByUser(realm: Realm, user: User?): Connection? =
        user?.run { getConnectionByUserId(realm, id) }

    /**
     * Get connection by user id and status
     */
    @JvmStatic
    fun getConnectionByUserIdAndStatus(
        realm: Realm,
        userId: Long,
        status: String?
    ): Connection? {
        // The user is matched through the nested user link, not through sourceId or targetId as in
        // getConnectionListFromRealm.
        val query = realm.where(Connection::class.java).equalTo("user.id", userId)

        // The status condition is added only when TextUtilsFrame.n passes on the status; otherwise
        // only the user id match applies.
        if (TextUtilsFrame.n(status)) {
            query.equalTo("status", status)
        }

        // findFirst takes one row with no ordering applied, even when several rows share the user
        // id. A match is passed through RealmInteractorImpl.copyObjectProperties before it is
        // returned; no match gives null.
        val queryResult = query.findFirst()
        return if (queryResult != null) {
            RealmInteractorImpl.copyObjectProperties(realm, queryResult)
        } else {
            null
        }
    }

    /**
     * Get connection list
     */
    @JvmStatic
    fun getConnectionList(
        realm: Realm,
        userId: Long
    ): List<Connection?> {

        // Runs the source-or-target query, then returns what
        // RealmInteractorImpl.copyArrayListProperties builds from those live results.
        val result = getConnectionListFromRealm(realm, userId)
        return RealmInteractorImpl.copyArrayListProperties(realm, result)
    }

    /**
     * Get connection list from Realm
     */
    @JvmStatic
    fun getConnectionListFromRealm(realm: Realm, userId: Long): RealmResults<Connection> {
        // Matches rows with the user on either side, targetId or sourceId equal to userId. The
        // RealmResults stay tied to the Realm passed in.
        return realm.where(Connection::class.java).equalTo("targetId", userId).or()
            .equalTo("sourceId", userId).findAll()
    }

    /**
     * Called only from exportConnection. Every row it builds refers back to result 0 of the batch,
     * so the raw contact insert must already sit at index 0. The type mapping matches the other
     * exports: 5 email, 8 phone, 10 website, and anything else a website with a URL from
     * AccountHelper.getListItemOpenUrl. It uses TYPE_OTHER with the visible name as the label.
     */
    private fun getContentProviderOperationBuilder(account: Account): ContentProviderOperation.Builder {
        val visibleName = AccountHelper.getVisibleName(account.typeId)
        val builder = ContentProviderOperation
            .newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)

        when (account.typeId) {
            5 -> {
                builder.withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                )
                    .withValue(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_OTHER
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Email.LABEL,
                        visibleName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Email.DATA,
                        account.detail
                    )
            }

            8 -> {
                builder.withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_OTHER
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        visibleName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        account.detail
                    )
            }

            10 -> {
                builder.withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                )
                    .withValue(
                        ContactsContract.CommonDataKinds.Website.TYPE,
                        ContactsContract.CommonDataKinds.Website.TYPE_OTHER
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Website.LABEL,
                        visibleName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Website.URL,
                        account.detail
                    )
            }

            else -> {
                builder.withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                )
                    .withValue(
                        ContactsContract.CommonDataKinds.Website.TYPE,
                        ContactsContract.CommonDataKinds.Website.TYPE_OTHER
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Website.LABEL,
                        visibleName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Website.URL,
                        AccountHelper.getListItemOpenUrl(account.typeId, account.detail)
                    )
            }
        }

        return builder
    }

    /**
     * Find the id of an existing device contact for the profile, or 0
     */
    private fun getRawContactIdByUser(activity: Activity, connectionProfile: Profile): Int {
        // Zero stands for no match; the lookup runs only when ListUtils.n passes on the profile's
        // accounts.
        val accountList: ArrayList<Account> = connectionProfile.getAccounts()
        if (ListUtils.n(accountList)) {
            val cr = activity.contentResolver
            return getRawContactIdFromAccountList(accountList, cr)
        }

        return 0
    }

    /**
     * Tries accounts in list order, using only those with typeId 5, and queries the Email data
     * table for a row whose DATA equals the account detail. The first email with any match decides
     * the result. That result is the CONTACT_ID of its first row read as an Int, or 0 if the
     * column is missing, and later emails are not tried. It returns 0 only when no email matches.
     */
    private fun getRawContactIdFromAccountList(
        accountList: ArrayList<Account>,
        cr: ContentResolver
    ): Int {
        val projection = arrayOf(ContactsContract.CommonDataKinds.Email.CONTACT_ID)
        for (accountIndex in accountList.indices) {
            val account = accountList[accountIndex]
            if (account?.typeId == 5) {
                val email = account.detail
                val cursor = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Email.DATA + " = ? ",
                    arrayOf(email),
                    null
                )

                // A null cursor is skipped; otherwise the cursor is closed on both branches before
                // the loop continues or the method returns.
                cursor?.run {
                    if (count > 0) {
                        moveToFirst()
                        val idIndex = getColumnIndex(
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID
                        )

                        val contactId = if (idIndex >= 0) {
                            getInt(idIndex)
                        } else {
                            0
                        }
                        close()
                        return contactId
                    } else {
                        close()
                    }
                }
            }
        }

        return 0
    }

    /**
     * Maps a contact id to the _ID of the first raw contact that belongs to it. It returns 0L when
     * the query gives null or no rows. use closes the cursor on every path, including the early
     * return.
     */
    private fun getRawContactIdOfContact(cr: ContentResolver, contactId: Int): Long {
        cr.query(
            ContactsContract.RawContacts.CONTENT_URI,
            arrayOf(ContactsContract.RawContacts._ID),
            ContactsContract.RawContacts.CONTACT_ID + " = ?",
            arrayOf(contactId.toString()),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(0)
            }
        }
        return 0L
    }

    private fun initContentBuilder(isExisted: Boolean): ContentProviderOperation.Builder {
        return when {
            isExisted -> {
                // An existing device contact also gets a new raw contact, which is then joined to
                // it. Otherwise a new raw contact is inserted.
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            }

            else -> {
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            }
        }
    }

    /**
     * Prepare holder for storing updated items
     */
    private fun initUnknownConnectionHolder(
        firestoreInteractor: FirestoreInteractor,
        participantIds: List<String>
    ): UnknownConnectionHolder {
        // An empty holder is returned when ListUtils.n fails on the ids, and its lazy getters then
        // make mergeUserLists emit an empty list. Ids are parsed with toLong, so a non-numeric id
        // throws NumberFormatException. Single.create in fetchUnknownUserListAsync delivers that
        // as an error.
        if (ListUtils.n(participantIds)) {
            val currentUser = SessionManager.currentUser
            val unknownUserFetchList = ArrayList<Single<User>>()
            val connectionUpdatedList = ArrayList<Connection>()
            for (userIndex in participantIds.indices) {
                val userId = participantIds[userIndex].toLong()
                // The current user is never looked up or fetched; a bare Connection carrying the
                // session user and that user's id is added directly.
                if (currentUser.id == userId) {
                    // Do not fetch current user
                    val ownConnection = Connection()
                    ownConnection.id = currentUser.id
                    ownConnection.user = currentUser
                    connectionUpdatedList.add(ownConnection)
                } else {
                    // A default Realm is opened and closed for each participant. A stored
                    // connection is reused as returned by getConnectionByUserId. Otherwise the
                    // Single from firestoreInteractor.getUser is kept for mergeUserLists to zip.
                    Realm.getDefaultInstance().use { realm ->
                        val existedConnection = getConnectionByUserId(realm, userId)
                        if (existedConnection != null) {
                            // Add to updates list
                            connectionUpdatedList.add(existedConnection)
                        } else {
                            // Make request future
                            unknownUserFetchList.add(firestoreInteractor.getUser(userId))
                        }
                    }
                }
            }

            val unknownConnectionHolder = UnknownConnectionHolder()
            unknownConnectionHolder.connections = connectionUpdatedList
            unknownConnectionHolder.unknownUserFetchList = unknownUserFetchList
            return unknownConnectionHolder
        }

        return UnknownConnectionHolder()
    }

    /**
     * load connection list
     */
    @JvmStatic
    @Synchronized
    fun loadConnectionList(
        connections: List<Connection>,
        updateUserDetailFromLocal: Boolean,
        fillMiniEventListFromLocal: Boolean,
        updateEventListFromLocal: Boolean,
        fillMeetingListFromLocal: Boolean
    ): List<Connection> {

        // All connections are filled and written in one shared transaction, so an exception from
        // any of them cancels the writes for the whole list. When ListUtils.n fails, no Realm is
        // opened. The same list is returned, with its elements filled in place.
        if (ListUtils.n(connections)) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { realmTransaction ->
                    for (connectionIndex in connections.indices) {
                        loadConnection(
                            realmTransaction,
                            connections[connectionIndex],
                            updateUserDetailFromLocal,
                            fillMiniEventListFromLocal,
                            updateEventListFromLocal,
                            fillMeetingListFromLocal
                        )
                    }
                }
            }
        }

        return connections
    }

    /**
     * Merge meeting list with connections
     */
    @JvmStatic
    @Synchronized
    private fun mapConnectionMeetingList(
        connectionHashMap: HashMap<Long, Connection>,
        meetingList: List<Meeting>?
    ): ArrayList<Connection> {

        // When ListUtils.p fails on the map, meetings are ignored and the result is empty. Each
        // meeting is added to the connection keyed by its targetId and again to the one keyed by
        // its sourceId. With connections 3 and 9, a meeting from 3 to 9 goes to both, while one
        // from 3 to 50 goes only to 3. If sourceId equals targetId, that connection gets the
        // meeting twice.
        val resultListOfConnection = ArrayList<Connection>()
        if (ListUtils.p(connectionHashMap)) {
            // Execute mapping for adding meetings to connections
            meetingList?.let {
                for (meetingIndex in it.indices) {
                    val connectionMeeting = meetingList[meetingIndex]
                    if (connectionHashMap.containsKey(connectionMeeting.targetId)) {
                        val currentConnection = connectionHashMap[connectionMeeting.targetId]
                        currentConnection?.addMeeting(connectionMeeting)
                    }

                    if (connectionHashMap.containsKey(connectionMeeting.sourceId)) {
                        val currentConnection = connectionHashMap[connectionMeeting.sourceId]
                        currentConnection?.addMeeting(connectionMeeting)
                    }
                }
            }

            // Map new data and return connection list
            val inputList = ArrayList(connectionHashMap.values)
            resultListOfConnection.addAll(inputList)
        }

        return resultListOfConnection
    }

    /**
     * Merge local and updates
     */
    private fun mergeUserLists(unknownConnectionHolder: UnknownConnectionHolder): Single<ArrayList<Connection>> {
        // With pending fetches, Single.zip emits once every fetch has succeeded, and a single
        // failure fails the whole result. Fetched users become bare connections with id equal to
        // the user id. They are appended after the known ones in fetch-list order, and the
        // holder's own list instance is emitted. With no pending fetches, the known list is
        // emitted unchanged.
        val connectionList = unknownConnectionHolder.connections
        if (connectionList != null) {
            val unknownUserFetchObserverable = unknownConnectionHolder.unknownUserFetchList
            if (ListUtils.n(unknownUserFetchObserverable)) {
                return Single.zip(
                    unknownUserFetchObserverable!!
                ) { args ->
                    Logger.a(TAG, "subscribe: fetchUnknownUserList: args: " + Arrays.toString(args))
                    val updatedConnectionList = ArrayList<Connection>()
                    for (argIndex in args.indices) {
                        val item = args[argIndex]
                        // zip hands results over as an untyped array, so items that are not a User
                        // are skipped rather than cast.
                        if (item is User) {
                            item.run {
                                val connection = Connection()
                                connection.id = id
                                connection.user = this
                                updatedConnectionList.add(connection)
                            }
                        }
                    }

                    // Add connection data to response
                    connectionList.addAll(updatedConnectionList)
                    connectionList
                }
            }

            return Single.just(connectionList)
        }

        return Single.just(arrayListOf())
    }

    /**
     * Open the contacts app to export connection
     */
    @JvmStatic
    fun openExportConnection(
        activityResultLauncher: ActivityResultLauncher<Intent>,
        connectionProfile: Profile
    ) {
        // The app writes nothing here. Name, title, company and account rows go to the contacts
        // app as extras of an ACTION_INSERT_OR_EDIT intent, and the outcome returns through the
        // launcher's callback. Account rows are plain ContentValues in Insert.DATA, without a raw
        // contact id. They use the same type mapping and TYPE_WORK types as exportToContact.
        Logger.a(
            TAG,
            "openExportConnection() called with: activityResultLauncher = $activityResultLauncher, connectionProfile = $connectionProfile"
        )
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT).apply {
            type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
            putExtra(ContactsContract.Intents.Insert.NAME, connectionProfile.fullName)
            putExtra(ContactsContract.Intents.Insert.JOB_TITLE, connectionProfile.title)
            putExtra(ContactsContract.Intents.Insert.COMPANY, connectionProfile.company)

            val accountList = connectionProfile.getAccounts()
            if (ListUtils.n(accountList)) {
                val contactUserAccountList = ArrayList<ContentValues>()
                for (accountIndex in accountList.indices) {
                    val account: Account = accountList[accountIndex]
                    val contactRowValues = ContentValues()
                    when (account.typeId) {
                        5 -> {
                            contactRowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Email.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Email.DATA,
                                account.detail
                            )
                        }

                        8 -> {
                            contactRowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Phone.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                account.detail
                            )
                        }

                        10 -> {
                            contactRowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Website.TYPE,
                                ContactsContract.CommonDataKinds.Website.TYPE_WORK
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Website.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Website.URL,
                                account.detail
                            )
                        }

                        else -> {
                            contactRowValues.put(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Website.TYPE,
                                ContactsContract.CommonDataKinds.Website.TYPE_WORK
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Website.LABEL,
                                AccountHelper.getVisibleName(account.typeId)
                            )
                            contactRowValues.put(
                                ContactsContract.CommonDataKinds.Website.URL,
                                AccountHelper.getListItemOpenUrl(account.typeId, account.detail)
                            )
                        }
                    }

                    contactUserAccountList.add(contactRowValues)
                }

                // The DATA extra is set only when ListUtils.n passes on the accounts; otherwise
                // the intent carries just name, title and company.
                putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactUserAccountList)
            }
        }

        activityResultLauncher.launch(intent)
    }

    /**
     * Block users alert
     */
    @JvmStatic
    fun showBlockConfirmationPopup(
        dialogManager: DialogManager,
        onBlockClickedListener: DialogInterface.OnClickListener
    ) {
        // The caller's listener goes to the builder's I. The lambda given to E only logs and
        // dismisses the dialog.
        dialogManager.showDialog(
            AlertDialogBuilder()
                .M(R.string.block_connection_title)
                .y(R.string.block_connection_message)
                .J(R.string.alert_button_block)
                .F(R.string.close)
                .I(onBlockClickedListener)
                .E { dialogInterface, _ ->
                    Logger.a(TAG, "showBlockConfirmationPopup: onNegativeClickListener() called")
                    dialogInterface.dismiss()
                }
        )
    }

    /**
     * Sorts the caller's list in place, largest connectedAt first, on subscription. The emitted
     * value is that same list instance, so the caller's list is reordered even if the result is
     * ignored.
     */
    @JvmStatic
    fun sortConnectionListAsync(connections: MutableList<Connection>): Single<List<Connection>> {
        return Single.create { emitter ->
            connections.sortByDescending { it.connectedAt }
            emitter.onSuccess(connections)
        }
    }

    /**
     * Finds every attendee whose nested profile id equals the connection's profile id, relinks it
     * to this connection and writes it back. The Realm passed in is written to, so callers pass
     * the one inside a write transaction, as loadConnection does.
     */
    @JvmStatic
    @Synchronized
    fun updateAttendee(realmTransaction: Realm, connection: Connection) {
        Logger.a(
            TAG, "updateAttendee() called with: realmTransaction = [$realmTransaction], connection = ["
                    + connection + "]"
        )
        val connectionProfile = connection.profile
        val attendeeList =
            realmTransaction.where(Attendee::class.java)
                .equalTo("profile.id", connectionProfile.id).findAll()
        if (ListUtils.n(attendeeList)) {

            for (attendeeIndex in attendeeList.indices) {
                var attendee = attendeeList[attendeeIndex]
                if (null != attendee) {
                    // Each managed row is copied out with copyFromRealm before its connection
                    // field is set. The change is made on a detached copy and saved through
                    // RealmInteractorImpl.copyToRealmOrUpdateSync.
                    attendee = realmTransaction.copyFromRealm(attendee)
                    if (null != attendee) {
                        attendee.connection = connection
                        RealmInteractorImpl.copyToRealmOrUpdateSync(realmTransaction, attendee)
                        val targetUserId = connectionProfile.userId
                        // AttendeeHelper.updateConnectionInteract is called while the log message
                        // is built, so it runs once per attendee whatever Logger.a does with the
                        // text. Removing this log call would also remove that update.
                        Logger.a(
                            TAG,
                            "loadConnection: attendee is updated: " +
                                    AttendeeHelper.updateConnectionInteract(
                                        realmTransaction,
                                        BasePresenterImpl.getEventBusManager(),
                                        targetUserId
                                    )
                        )
                    }
                }
            }
        }
    }

    /**
     * Update events together
     */
    @Synchronized
    private fun updateConnectionEventsTogetherFromRealm(
        realm: Realm,
        inputConnection: Connection?
    ) {
        // Copies eventsTogether from the stored connection found by using this connection's id as
        // the user id. When there is no stored match, the incoming list is kept.
        inputConnection?.run {
            val realmConnection: Connection? = getConnectionByUserId(realm, id)
            realmConnection?.let {
                eventsTogether = it.eventsTogether
            }
        }
    }

    /**
     * Update connection meeting list if needed
     */
    @Synchronized
    private fun updateConnectionMeetingListFromRealm(
        realm: Realm,
        inputConnection: Connection?
    ) {
        // The meeting list is always replaced: by MeetingHelper's results for the connection id
        // when ListUtils.n passes on them, otherwise by a new empty list. Meetings set on the
        // object earlier are dropped.
        inputConnection?.let { connection ->
            val connectionMeetingList = ArrayList<Meeting>()
            val meetingList = MeetingHelper.getConnectionMeetingList(
                realm, connection.id
            )
            if (ListUtils.n(meetingList)) {
                connectionMeetingList.addAll(meetingList)
            }

            connection.meetings = connectionMeetingList
        }
    }

    /**
     * Result of both Realm-free export methods. For an existing device contact it holds a Contacts
     * Uri. Otherwise it holds the raw contact Uri from the batch path, or the name row Uri from
     * the insert path.
     */
    @StabilityInferred(parameters = 0)
    data class ConnectionContact(val uri: Uri)
}
