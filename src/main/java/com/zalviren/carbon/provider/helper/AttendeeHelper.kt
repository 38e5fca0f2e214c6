/*
 * Reads attendee records from Realm, fetches a missing attendee over the network, and sorts and
 * groups attendee lists into headed sections for display. Most lookups come in pairs. One overload
 * opens the default Realm with use, which closes it afterwards, and hands off to a twin that takes
 * a Realm the caller owns. The FromRealm variants return query results directly, while the others
 * pass them through RealmInteractorImpl copy helpers. Wherever either record can answer, a full
 * Attendee is tried before a MiniAttendee, and the @Synchronized methods all share the lock of the
 * AttendeeHelper object, so nested calls between them re-enter it.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.AttendeeItem
import com.zalviren.carbon.model.entity.AttendeeOrder
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.MiniAttendee
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.event.UpdateAttendeeEvent
import com.zalviren.carbon.model.event.UpdateMiniAttendeeEvent
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.HomeActivity
import com.drarerex.frame.provider.event.EventBusManager
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.FrameSingleObserver
import com.drarerex.frame.view.base.BasePresenterImpl
import io.reactivex.rxjava3.core.Single
import io.realm.Realm
import io.realm.RealmResults
import java.lang.reflect.InvocationTargetException
import java.util.Locale

object AttendeeHelper {

    /**
     * Log tag for the Logger calls in this object; it holds the class's simple name.
     */
    internal val TAG = AttendeeHelper::class.java.simpleName

    /**
     * Takes its event interactor from HomeActivity's home controller component, so that component
     * must be reachable when this is called.
     */
    @JvmStatic
    @Synchronized
    fun getOrFetchAttendeeAsync(eventId: Long, attendeeId: Long): Single<Attendee> {
        return getOrFetchAttendeeAsync(HomeActivity.getHomeControllerComponent().eventInteractor(), eventId, attendeeId)
    }

    @JvmStatic
    @Synchronized
    fun getOrFetchAttendeeAsync(eventInteractor: EventInteractor,
                                eventId: Long,
                                attendeeId: Long): Single<Attendee> {
        // fromCallable defers the work to subscription, so this method's lock covers only building
        // the Single. A positive id is looked up in Realm first; if it is not stored and eventId
        // is positive, the interactor fetches it. Every other case ends as an error signal
        // carrying a NullPointerException, not a thrown one. For example, attendeeId 0, or a
        // stored miss with eventId 0, both take that path.
        return Single.fromCallable<Long> { attendeeId }.flatMap { fetchedId ->
            if (fetchedId > 0) {
                val attendee = getAttendee(fetchedId)
                if (attendee != null) {
                    return@flatMap Single.just(attendee)
                }
                if (eventId > 0) {
                    return@flatMap eventInteractor.getAttendee(eventId, attendeeId)
                }
            }
            Single.error<Attendee>(NullPointerException("couldn't fetch attendee with eventId: $eventId attendeeId: $fetchedId"))
        }
    }

    @JvmStatic
    @Synchronized
    fun getAttendee(attendeeId: Long?): Attendee? {
        // A null id returns null without opening Realm; otherwise the default Realm is opened and
        // closed by use around the lookup.
        if (attendeeId == null) {
            return null
        } else Realm.getDefaultInstance().use {
            return getAttendee(it, attendeeId)
        }
    }


    @JvmStatic
    @Synchronized
    fun getAttendee(realm: Realm, attendeeId: Long): Attendee? {
        // Unlike getAttendeeFromRealm, whose result is returned as found, this passes the object
        // through copyObjectProperties with the same Realm.
        return RealmInteractorImpl.copyObjectProperties(realm, getAttendeeFromRealm(realm, attendeeId))
    }

    @JvmStatic
    @Synchronized
    fun getAttendeeFromRealm(realm: Realm, attendeeId: Long?): Attendee? {
        return if (attendeeId == null) {
            null
        } else {
            // No copy step here; callers that need the attendee after closing the Realm use
            // getAttendee instead.
            RealmInteractorImpl.getRealmObjectById(realm, Attendee::class.java, attendeeId)
        }
    }


    @JvmStatic
    @Synchronized
    fun getEventAttendee(realm: Realm, eventId: Long, profileId: Long): Attendee? {
        // Matches the event and the linked profile.id together; if several rows match, findFirst
        // takes the first in query order.
        return RealmInteractorImpl.copyObjectProperties(realm,
                realm.where(Attendee::class.java)
                        .equalTo("eventId", eventId)
                        .equalTo("profile.id", profileId)
                        .findFirst())
    }

    @JvmStatic
    @Synchronized
    fun getEventAttendee(eventId: Long, profileId: Long): Attendee? {
        Realm.getDefaultInstance().use { realm ->
            return getEventAttendee(realm, eventId, profileId)
        }
    }

    /**
     * The signed-in user's attendee of the event, if stored.
     */
    @JvmStatic
    @Synchronized
    fun getMyEventAttendee(eventId: Long): Attendee? =
        getEventAttendee(eventId, SessionManager.getCurrentProfile().id)

    /**
     * Same lookup in a caller-owned Realm; the profile id is read from SessionManager on every
     * call.
     */
    @JvmStatic
    @Synchronized
    fun getMyEventAttendee(realm: Realm, eventId: Long): Attendee? =
        getEventAttendee(realm, eventId, SessionManager.getCurrentProfile().id)

    @JvmStatic
    @Synchronized
    fun getEventMiniAttendee(realm: Realm, eventId: Long, profileId: Long): MiniAttendee? {
        // MiniAttendee keeps the profile as a plain profileId field, whereas Attendee is queried
        // through its profile link.
        return RealmInteractorImpl.copyObjectProperties(realm,
                realm.where(MiniAttendee::class.java)
                        .equalTo("eventId", eventId)
                        .equalTo("profileId", profileId)
                        .findFirst())
    }

    @JvmStatic
    @Synchronized
    fun getEventMiniAttendee(eventId: Long, profileId: Long): MiniAttendee? {
        Realm.getDefaultInstance().use { realm ->
            return this.getEventMiniAttendee(realm, eventId, profileId)
        }
    }

    @JvmStatic
    @Synchronized
    fun getEventAttendeeItem(realm: Realm, eventId: Long, profileId: Long): AttendeeItem? {
        // A full Attendee wins; the MiniAttendee query runs only when no Attendee exists for this
        // event and profile.
        return getEventAttendee(realm, eventId, profileId) ?: getEventMiniAttendee(realm, eventId, profileId)
    }

    @JvmStatic
    @Synchronized
    fun getEventAttendeeItem(eventId: Long, profileId: Long): AttendeeItem? {
        // Each branch opens and closes its own default Realm session.
        return getEventAttendee(eventId, profileId) ?: getEventMiniAttendee(eventId, profileId)
    }

    @JvmStatic
    @Synchronized
    fun <Type : AttendeeItem> orderList(inputAttendeeList: MutableList<Type>) {
        orderList(inputAttendeeList, false)
    }

    @JvmStatic
    @Synchronized
    private fun <Type : AttendeeItem> orderList(inputAttendeeList: MutableList<Type>, reverseOrder: Boolean) {
        // With reverseOrder false, which the public overload passes, o2 is compared to o1, so ids
        // end up descending: 3, 7, 5 becomes 7, 5, 3. Passing true gives ascending order.
        inputAttendeeList.sortWith(Comparator { o1, o2 -> if (reverseOrder) o1.id.compareTo(o2.id) else o2.id.compareTo(o1.id) })
    }

    @JvmStatic
    @Synchronized
    fun orderList(inputAttendeeList: MutableList<Attendee>, orderType: Int) {
        // Sorts the caller's list in place by the field chosen with orderType. The true flag makes
        // the comparison case-insensitive, so "adams" sorts before "Baker".
        inputAttendeeList.sortWith(Comparator { o1, o2 -> getOrderValue(o1, orderType).compareTo(getOrderValue(o2, orderType), true) })
    }

    // 1: first name, 3: title, 4: company, anything else: last name
    @Synchronized
    private fun getOrderValue(attendee: Attendee, orderType: Int): String {
        val profile = attendee.profile
        // orEmpty makes a null field compare as "", so such attendees sort ahead of all named
        // ones.
        return (when (orderType) {
            1 -> profile.firstName
            3 -> profile.title
            4 -> profile.company
            else -> profile.lastName
        }).orEmpty()
    }

    @JvmStatic
    @Synchronized
    fun setOrderType(orderType: Int, componentId: Long) {
        // Keeps one AttendeeOrder per componentId, replacing any earlier choice stored for that
        // component.
        RealmInteractorImpl.copyToRealmOrUpdateSync(AttendeeOrder().also {
            it.id = componentId
            it.orderType = orderType
        })
    }

    @JvmStatic
    @Synchronized
    fun getOrderType(componentId: Long): Int {
        // Reads back the value written by setOrderType for this component.
        Realm.getDefaultInstance().use { realm ->
            // falls back to ordering by last name
            return RealmInteractorImpl.getAndCopyFromRealmById(realm, AttendeeOrder::class.java, componentId)?.orderType
                    ?: 2
        }
    }

    @JvmStatic
    @Synchronized
    fun getAttendeeComponentOfEvent(eventId: Long): Component? {
        Realm.getDefaultInstance().use { realm ->
            return getAttendeeComponentOfEvent(realm, eventId)
        }
    }

    @JvmStatic
    @Synchronized
    fun getAttendeeComponentOfEvent(realm: Realm, eventId: Long): Component? {
        // Picks the first component of the event whose typeId is 3.
        return RealmInteractorImpl.copyObjectProperties(realm, realm.where(Component::class.java)
                .equalTo("eventId", eventId)
                .equalTo("typeId", 3)
                .findFirst())
    }

    @JvmStatic
    @Synchronized
    fun getAttendeeListWithHeader(componentId: Long, inputList: MutableList<Attendee>, orderType: Int
    ): ArrayList<Attendee> {
        // Default call: runs the filter step, puts the signed-in user first and adds group
        // headers.
        return getAttendeeListWithHeader(componentId, inputList, orderType, true, true, true)
    }

    @JvmStatic
    @Synchronized
    fun getAttendeeListWithHeader(componentId: Long,
                                  inputList: MutableList<Attendee>,
                                  orderType: Int,
                                  checkFilteredList: Boolean,
                                  shouldMyselfExist: Boolean,
                                  shouldAddHeader: Boolean
    ): ArrayList<Attendee> {
        // Always returns a new list. The input list is still sorted in place and its attendees'
        // listItemType is changed, so callers see both side effects. An empty input returns an
        // empty list and skips the filter step.
        val returnList = ArrayList<Attendee>()
        if (ListUtils.isNotEmpty(inputList)) {
            // mutableMapOf keeps insertion order, and inputList is sorted first, so groups come
            // out in sorted key order. Example with orderType 2 and last names "Brown", "adams",
            // "", "Baker": sorting gives "", "adams", "Baker", "Brown", and the keys are ' ', 'a',
            // 'b'. The result is header a, adams, header b, Baker, Brown, and then the blank
            // header with the unnamed attendee.
            val headerMap = mutableMapOf<Char, ArrayList<Attendee>>()
            val myProfile = SessionManager.getCurrentProfile()
            var meUsed = false
            orderList(inputList, orderType)
            for (attendee in inputList) {
                val profile = attendee.profile

                // The signed-in user's own row never joins a letter group. It is put at index 0
                // unless it is a header item, and it is left out entirely when shouldMyselfExist
                // is false.
                if (myProfile == profile) {
                    if (shouldMyselfExist && attendee.listItemType != 1) {
                        returnList.add(0, attendee)
                        meUsed = true
                    }
                    continue
                }

                // Same field choice as getOrderValue, so the group keys follow the sort order.
                val orderValue = when (orderType) {
                    1 -> profile.firstName
                    3 -> profile.title
                    4 -> profile.company
                    else -> profile.lastName
                }.orEmpty()

                // empty values are grouped under a blank key
                val key = if (TextUtilsFrame.isNotEmpty(orderValue)) {
                    // Only the first character counts, lowercased in Locale.US, so "Baker" and
                    // "brown" share key 'b' and the header shows the lowercase letter.
                    orderValue.substring(0, 1).lowercase(Locale.US)[0]
                } else " "[0]

                var values = headerMap[key]
                if (values == null) {
                    values = ArrayList()
                    // A group header is a made-up Attendee with id -1 and listItemType 1. Every
                    // name field of its profile holds the key, so whichever field orderType reads
                    // yields the key. It is added only when the group is opened by a non-header
                    // item.
                    if (shouldAddHeader && attendee.listItemType != 1) {
                        val profileHeader = Profile().apply {
                            id = -1
                            this.firstName = key.toString()
                            this.lastName = key.toString()
                            this.title = key.toString()
                            this.company = key.toString()
                        }
                        values.add(Attendee().apply {
                            id = -1
                            this.listItemType = 1
                            this.profile = profileHeader
                        })
                    }
                    headerMap[key] = values
                }
                // Items already marked as headers (1) keep their type; all others become 2.
                if (attendee.listItemType != 1) {
                    attendee.listItemType = 2
                }
                values.add(attendee)
            }
            // the blank-key group goes to the end of the list
            val specialCharList = ArrayList<Attendee>()
            for (key in headerMap.keys) {
                // The !! cannot fail because the key comes from the same map's key set.
                val values = headerMap[key]!!
                if (ListUtils.isNotEmpty(values)) {
                    if (key != ' ') {
                        returnList.addAll(values)
                    } else {
                        specialCharList.addAll(values)
                    }
                }
            }
            if (ListUtils.isNotEmpty(specialCharList)) {
                returnList.addAll(specialCharList)
            }

            if (ListUtils.isNotEmpty(returnList)) {
                // If the user was not among the inputs, their attendee for the event of the
                // component with componentId is read from Realm and put first. When that component
                // or that attendee is not stored, nothing is added and meUsed stays false.
                if (shouldMyselfExist && !meUsed) {
                    Realm.getDefaultInstance().use { realm ->
                        ComponentHelper.getComponent(realm, componentId)?.let { component ->
                            val eventAttendee = getEventAttendee(component.eventId, myProfile.id)
                            eventAttendee?.let {
                                returnList.add(0, it)
                                meUsed = true
                            }
                        }
                    }
                }
                // The "me" header goes in last at index 0, so it sits directly above the user's
                // own row.
                if (shouldAddHeader && meUsed) {
                    addMeHeader(myProfile, returnList)
                }
            }

            if (checkFilteredList) {
                // The filter step runs on the finished list, headers included.
                ListItemHelper.checkFilteredList(returnList)
            }
        }
        return returnList
    }

    @JvmStatic
    fun updateAttendeeListFromRealm(realm: Realm, inputList: List<Attendee>): List<Attendee> {
        // Updates each attendee in place and returns the same list instance.
        if (ListUtils.isNotEmpty(inputList)) {
            inputList.forEach { attendee -> updateAttendeeFromRealm(realm, attendee) }
        }
        return inputList
    }

    @JvmStatic
    @Synchronized
    fun updateConnectionInteract(realm: Realm, eventBusManager: EventBusManager, userId: Long): Boolean {
        Logger.d(TAG, "updateConnectionInteract() called with: realm = [$realm], eventBusManager = [$eventBusManager], userId = [$userId]")
        // Holds the ids of attendees already announced, so a MiniAttendee that points at one of
        // them is not posted a second time.
        val set = HashSet<Long>()
        // The profile is found by userId; without a match nothing is posted and false is returned.
        val profile = RealmInteractorImpl.copyObjectProperties(realm, realm
                .where(Profile::class.java)
                .equalTo("userId", userId)
                .findFirst())
        var hasAttendees = false
        if (profile != null) {
            val id = profile.id
            val attendees = RealmInteractorImpl.copyArrayListProperties(realm, realm
                    .where(Attendee::class.java)
                    .equalTo("profile.id", id)
                    .findAll())
            if (ListUtils.isNotEmpty(attendees)) {
                for (attendee in attendees) {
                    if (attendee != null) {
                        set.add(attendee.id)
                        eventBusManager.post(UpdateAttendeeEvent(attendee))
                    }
                }
                // The result reports only whether full Attendee rows exist for the profile; mini
                // attendees do not change it.
                hasAttendees = true
            }

            val miniAttendees = RealmInteractorImpl.copyArrayListProperties(realm, realm
                    .where(MiniAttendee::class.java)
                    .equalTo("profileId", id)
                    .findAll())
            for (miniAttendee in miniAttendees) {
                if (!set.contains(miniAttendee.attendeeId)) {
                    eventBusManager.post(UpdateMiniAttendeeEvent(miniAttendee))
                }
            }
        }

        return hasAttendees
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendee(attendeeId: Long): MiniAttendee? {
        Realm.getDefaultInstance().use { realm ->
            return getMiniAttendee(realm, attendeeId)
        }
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendee(realm: Realm, attendeeId: Long): MiniAttendee? {
        return RealmInteractorImpl.copyObjectProperties(realm, getMiniAttendeeFromRealm(realm, attendeeId))
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendeeFromRealm(realm: Realm, attendeeId: Long): MiniAttendee? {
        // Queries by the attendeeId field and returns the first match as found, with no copy step.
        return realm
                .where(MiniAttendee::class.java)
                .equalTo("attendeeId", attendeeId)
                .findFirst()
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendeeList(realm: Realm, parentType: String, parentId: Long, eventId: Long): ArrayList<MiniAttendee> {
        // Copying variant of the list query below.
        return RealmInteractorImpl.copyArrayListProperties(realm, getMiniAttendeeListFromRealm(realm, parentType, parentId, eventId))
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendeeList(parentType: String, parentId: Long, eventId: Long): ArrayList<MiniAttendee> {
        Realm.getDefaultInstance().use { realm ->
            return getMiniAttendeeList(realm, parentType, parentId, eventId)
        }
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendeeListFromRealm(realm: Realm, parentType: String, parentId: Long, eventId: Long): List<MiniAttendee> {
        // Widens a single parent id, and in the next overload a single parent type, to arrays, so
        // every overload ends in the same `in` query.
        return getMiniAttendeeListFromRealm(realm, parentType, arrayOf(parentId), eventId)
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendeeListFromRealm(realm: Realm, parentType: String, parentId: Array<Long>, eventId: Long): List<MiniAttendee> {
        return getMiniAttendeeListFromRealm(realm, arrayOf(parentType), parentId, eventId)
    }

    @JvmStatic
    @Synchronized
    fun getMiniAttendeeListFromRealm(realm: Realm, parentTypes: Array<String>, parentId: Array<Long>, eventId: Long): List<MiniAttendee> {
        // Matches any of the given parent types together with any of the given parent ids within
        // the event. The result is a live RealmResults tied to the Realm passed in, so it must be
        // read before that Realm is closed.
        return realm
                .where(MiniAttendee::class.java)
                .`in`("parentType", parentTypes)
                .`in`("parentId", parentId)
                .equalTo("eventId", eventId)
                .findAll()
    }

    @JvmStatic
    @Synchronized
    fun getAttendeeItem(attendeeId: Long): AttendeeItem? {
        // Full attendee first, MiniAttendee as fallback, each looked up in its own Realm session.
        return getAttendee(attendeeId) ?: getMiniAttendee(attendeeId)
    }

    @JvmStatic
    fun getAttendeeListByProfileId(profileId: Long): List<Attendee> {
        // The copy is made while the Realm is still open, because use closes it as soon as the
        // function returns.
        Realm.getDefaultInstance().use { realm ->
            return RealmInteractorImpl.copyArrayListProperties(realm, getAttendeeListByProfileIdFromRealm(realm, profileId))
        }
    }

    @JvmStatic
    fun getAttendeeListByProfileIdFromRealm(realm: Realm, profileId: Long): RealmResults<Attendee> {
        return realm
                .where(Attendee::class.java)
                .equalTo("profile.id", profileId)
                .findAll()
    }

    @JvmStatic
    fun updateAttendeeListFromRealm(inputList: List<Attendee>): List<Attendee> {
        Realm.getDefaultInstance().use { realm ->
            return updateAttendeeListFromRealm(realm, inputList)
        }
    }

    @JvmStatic
    fun updateAttendeeFromRealm(attendee: Attendee): Attendee {
        Realm.getDefaultInstance().use { realm ->
            return updateAttendeeFromRealm(realm, attendee)
        }
    }

    /**
     * Fills in the passed attendee in place and returns that same instance.
     */
    @JvmStatic
    fun updateAttendeeFromRealm(realm: Realm, attendee: Attendee): Attendee {
        // Refreshes the profile's connection details from this Realm before the connection's
        // events and meetings are filled in.
        UserHelper.updateConnectionDetailFromLocal(realm, attendee.profile)
        // the connection's events together keep what only this device knows of them (the event I
        // am inside), as ConnectionHelper's load keeps them
        attendee.connection?.eventsTogether?.let { EventHelper.updateMiniEventListFromRealm(realm, it) }
        // and its meetings, which the attendee's payload does not carry, are the stored ones
        attendee.connection?.let { it.meetings = MeetingHelper.getConnectionMeetingList(realm, it.id) }
        return attendee
    }

    @JvmStatic
    @Synchronized
    fun fetchAttendee(attendee: Attendee) {
        // Logs an error on every call, before any fetch, naming the attendee's id.
        Logger.e(TAG, "fetchAttendee: ", NullPointerException("attendee user is null for this attendee : " + attendee.id))
        val eventId = attendee.component?.eventId
        // Without a component or its eventId, no request is made and nothing is posted.
        if (eventId != null) {
            HomeActivity.getHomeControllerComponent().eventInteractor().getAttendee(eventId, attendee.id)
                    .subscribe(object : FrameSingleObserver<Attendee>() {
                        override fun onSuccess(attendee: Attendee) {
                            super.onSuccess(attendee)
                            // On success the fetched attendee is announced through an
                            // UpdateAttendeeEvent on the presenter event bus.
                            BasePresenterImpl.getEventBusManager().post(UpdateAttendeeEvent(attendee))
                        }
                    })
        }
    }

    @JvmStatic
    @Synchronized
    fun getAttendees(attendeeIds: List<Long>): MutableList<Attendee> {
        // An empty id list returns a new empty list without opening Realm.
        return if (ListUtils.isNotEmpty(attendeeIds)) {
            Realm.getDefaultInstance().use { realm ->
                RealmInteractorImpl.getAndCopyListFromRealmByIds(realm, Attendee::class.java, attendeeIds)
            }
        } else ArrayList()
    }

    /**
     * Puts a header row at index 0, built from ListUtils.copyObject of the user's profile with all
     * four name fields set to the R.string.me text. Like the letter headers, it has id -1 and
     * listItemType 1. If copyObject gives null, or one of the caught exceptions occurs, the
     * exception is logged and no header is added.
     */
    private fun addMeHeader(profile: Profile, returnList: ArrayList<Attendee>) {
        try {
            val profileHeader = ListUtils.copyObject(profile, Profile::class.java)
            if (profileHeader != null) {
                val string = ResourceHelper.getString(R.string.me)
                profileHeader.firstName = string
                profileHeader.lastName = string
                profileHeader.title = string
                profileHeader.company = string
                returnList.add(0, Attendee().apply {
                    id = -1
                    listItemType = 1
                    this.profile = profileHeader
                })
            }
        } catch (e: InvocationTargetException) {
            Logger.e(TAG, "getAttendeeListWithHeader: ", e)
        } catch (e: IllegalAccessException) {
            Logger.e(TAG, "getAttendeeListWithHeader: ", e)
        } catch (e: InstantiationException) {
            Logger.e(TAG, "getAttendeeListWithHeader: ", e)
        }

    }

    @JvmStatic
    fun getProfileFromAttendeeId(attendeeId: Long): Profile {
        // Tries a full attendee first, then a mini attendee whose profile comes from getProfile on
        // the same Realm. With neither, Profile.getUnknownProfile is returned.
        Realm.getDefaultInstance().use { realm ->
            getAttendee(realm, attendeeId)?.let { attendee ->
                return attendee.profile
            }
            getMiniAttendee(realm, attendeeId)?.let { miniAttendee ->
                return miniAttendee.getProfile(realm)
            }
            return Profile.getUnknownProfile()
        }
    }

    @JvmStatic
    fun prepareMiniAttendee(parentType: String?, eventId: Long,
                            parentId: Long = eventId,
                            attendeeId: Long,
                            profileId: Long,
                            status: String = "active",
                            visibility: String = "visible"): MiniAttendee {
        // The defaults make an event-level entry: parentId equals eventId, status "active",
        // visibility "visible".
        return MiniAttendee(parentType, eventId, parentId,
                attendeeId, profileId, status, visibility)
    }

    @JvmStatic
    fun prepareEventMiniAttendee(eventId: Long, attendeeId: Long, profileId: Long): MiniAttendee {
        // With parentType "event", the parentId default makes the parent the event itself.
        return prepareMiniAttendee("event", eventId,
                attendeeId = attendeeId, profileId = profileId)
    }

    @JvmStatic
    fun prepareLikerAttendee(eventId: Long, postId: Long, profileId: Long): MiniAttendee? {
        // Returns null when the profile has no full attendee in the event. Otherwise it builds a
        // "post" entry with postId as parent and that attendee's id.
        Realm.getDefaultInstance().use { realm ->
            return getEventAttendee(realm, eventId, profileId)?.let {
                prepareMiniAttendee("post", eventId, postId, it.id, profileId)
            }
        }
    }

    @JvmStatic
    fun prepareIdForMiniAttendee(parentType: String, eventId: Long, parentId: Long, attendeeId: Long): String {
        // Joins parentType, eventId, parentId and attendeeId in that order through concatFields
        // with "_" as the separator argument.
        return TextUtilsFrame.concatFields("_", parentType, eventId.toString(), parentId.toString(), attendeeId.toString())
    }
}
