package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LobbyBlockContent
import com.zalviren.carbon.model.entity.MiniSpeaker
import io.reactivex.rxjava3.core.Single
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.Sort

/**
 * The stored contents of lobby blocks, and the mini speakers made from items.
 */
object LobbyHelper {

    /**
     * Detached copies of the block's stored contents, in content order (orderValue).
     */
    @JvmStatic
    fun getBlockContentsAsync(realm: Realm, blockId: Long): Single<List<LobbyBlockContent>> =
        Single.fromCallable {
            realm.copyFromRealm(
                realm.where(LobbyBlockContent::class.java)
                    .equalTo("blockId", blockId)
                    .sort("orderValue", Sort.ASCENDING)
                    .findAll()
            )
        }

    /**
     * Deletes the block's stored contents with their data.
     */
    @JvmStatic
    fun deleteBlockContents(blockId: Long) {
        write { realm ->
            for (content in ArrayList(realm.where(LobbyBlockContent::class.java).equalTo("blockId", blockId).findAll())) {
                content.data?.let { deleteIfValid(it) }
                RealmObject.deleteFromRealm(content)
            }
        }
    }

    /**
     * Deletes the mini speaker stored for the item (a mini speaker has its item's id).
     */
    @JvmStatic
    fun deleteMiniSpeakerOfItem(item: Item) {
        write { realm ->
            realm.where(MiniSpeaker::class.java).equalTo("id", item.id).findFirst()?.let { deleteIfValid(it) }
        }
    }

    private fun deleteIfValid(model: RealmModel) {
        if (RealmObject.isValid(model) && RealmObject.isManaged(model)) {
            RealmObject.deleteFromRealm(model)
        }
    }

    /**
     * Runs the deletion in the transaction already open on this thread, or in a new one.
     */
    private fun write(deletion: (Realm) -> Unit) {
        Realm.getDefaultInstance().use { realm ->
            if (realm.isInTransaction) {
                deletion(realm)
            } else {
                realm.executeTransaction { transactionRealm -> deletion(transactionRealm) }
            }
        }
    }
}
