/*
 * Stores and removes Realm records that group attendees under a key built from a holder type, a
 * component id and an optional relation id. Each lookup rebuilds the same id string, so inserting
 * and removing for the same three values reach the same record. Inserts read the existing holder,
 * merge the new attendees and write it back, inside a write transaction. Removals delete one
 * holder, or every holder of a component, through RealmInteractorImpl.deleteCascade; the async
 * variants wrap these in a Completable.
 */
package com.zalviren.carbon.provider.network.interactor.attendeeholder

import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.AttendeeHolder
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.OnAsyncSetter
import io.reactivex.rxjava3.core.Completable
import io.realm.Realm

class AttendeeHolderInteractorImpl : AttendeeHolderInteractor {

    @Synchronized
    override fun getAttendeeHolder(
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ): AttendeeHolder? {
        // Opens the default Realm only for this lookup, and use closes it after the result passes
        // through copyObjectProperties.
        Realm.getDefaultInstance().use { realm ->
            return getAttendeeHolder(realm, attendeeHolderType, componentId, relationId)
        }
    }

    override fun insertHolderAttendees(
        realm: Realm,
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
        inputAttendeeList: List<Attendee>,
        willReplace: Boolean,
    ) {
        // Reuses the stored holder for this key or builds a new one, then writes it back as an
        // upsert keyed by id.
        // Read and write run in one write transaction, taken before this object's lock, as a
        // remove takes them.
        RealmInteractorImpl.executeRealmTransactionSync(object : OnAsyncSetter<Realm> {
            override fun onObjectResult(instance: Realm) {
                var attendeeHolder = getAttendeeHolder(realm, attendeeHolderType, componentId, relationId)
                if (attendeeHolder == null) {
                    attendeeHolder = makeAttendeeHolder(attendeeHolderType, componentId, relationId)
                }
                // willReplace is passed through to addAttendeeList, which decides whether the new
                // list replaces or extends the stored one.
                attendeeHolder.addAttendeeList(inputAttendeeList, willReplace)
                RealmInteractorImpl.copyToRealmOrUpdateSync(instance, attendeeHolder)
            }
        })
    }

    @Synchronized
    override fun insertHolderAttendeesAsync(
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
        inputAttendeeList: List<Attendee>,
        willReplace: Boolean,
    ): Completable {
        // The lock covers only building the Completable; the callback takes it again through
        // insertHolderAttendees' read when it runs.
        return RealmInteractorImpl.continueWithRealm(object : OnAsyncSetter<Realm> {
            override fun onObjectResult(realm: Realm) {
                insertHolderAttendees(
                    realm, attendeeHolderType, componentId, relationId,
                    inputAttendeeList, willReplace
                )
            }
        })
    }

    @Synchronized
    override fun removeHolderAttendees(
        realmExecutor: Realm,
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ) {
        val attendeeHolder =
            getAttendeeHolder(realmExecutor, attendeeHolderType, componentId, relationId)
        if (attendeeHolder != null) {
            RealmInteractorImpl.deleteCascade(realmExecutor, attendeeHolder)
        }
    }

    @Synchronized
    override fun removeHolderAttendeesAsync(
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ): Completable {
        return RealmInteractorImpl.continueWithRealmTransaction(object : OnAsyncSetter<Realm> {
            override fun onObjectResult(realmExecutor: Realm) {
                removeHolderAttendees(
                    realmExecutor,
                    attendeeHolderType,
                    componentId,
                    relationId
                )
            }
        })
    }

    @Synchronized
    override fun getAttendeeHolder(
        realm: Realm,
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ): AttendeeHolder? {
        return RealmInteractorImpl.copyObjectProperties(
            realm, getAttendeeHolderFromRealm(realm, attendeeHolderType, componentId, relationId)
        )
    }

    @Synchronized
    private fun makeAttendeeHolder(
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ): AttendeeHolder {
        return AttendeeHolder().run {
            id = makeAttendeeHolderId(attendeeHolderType, componentId, relationId)!!
            this@run.attendeeHolderType = attendeeHolderType
            this@run.componentId = componentId
            this@run.relationId = makeAttendeeHolderRelationId(componentId, relationId)
            this
        }
    }

    @Synchronized
    private fun makeAttendeeHolderId(
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ): String? {
        var output =
            TextUtilsFrame.concatWithSeparator("_", attendeeHolderType.toString(), componentId.toString())
        if (relationId > 0) {
            output = TextUtilsFrame.concatWithSeparator("_", output, relationId.toString())
        }
        return output
    }

    @Synchronized
    private fun makeAttendeeHolderRelationId(
        componentId: Long,
        relationId: Long,
    ): Long {
        return if (relationId > 0) relationId else componentId
    }

    @Synchronized
    override fun getAttendeeHolderFromRealm(
        realm: Realm,
        attendeeHolderType: Int,
        componentId: Long,
        relationId: Long,
    ): AttendeeHolder? {
        return realm.where(AttendeeHolder::class.java).equalTo(
            "id", makeAttendeeHolderId(attendeeHolderType, componentId, relationId)
        ).findFirst()
    }

    @Synchronized
    override fun removeWholeComponentAttendeeHolders(realmExecutor: Realm, componentId: Long) {
        realmExecutor.where(AttendeeHolder::class.java).equalTo("componentId", componentId)
            .findAll()?.let {
                RealmInteractorImpl.deleteCascade(realmExecutor, it)
            }
    }

    @Synchronized
    override fun removeWholeComponentAttendeeHoldersAsync(componentId: Long): Completable {
        return RealmInteractorImpl.continueWithRealmTransaction(object : OnAsyncSetter<Realm> {
            override fun onObjectResult(realmExecutor: Realm) {
                removeWholeComponentAttendeeHolders(realmExecutor, componentId)
            }
        })
    }
}
