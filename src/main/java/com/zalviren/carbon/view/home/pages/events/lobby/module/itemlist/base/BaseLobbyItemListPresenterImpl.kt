/*
 * Loads the items of one lobby block for the item-list view. It opens a Realm, resolves the
 * block's component and event, and starts a network fetch of the block contents, keeping only
 * whether that fetch succeeded. It then opens a new Realm on the main thread, reads the saved
 * block contents as item ids, loads those items and sorts them into block order. An empty result
 * is turned into OnPurposeException, so the view shows the block error without the generic error
 * handling, and the subscription is handed to addDisposable.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.itemlist.base

import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LobbyBlock
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.LobbyHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenterImpl
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.realm.Realm
import java.util.Comparator

abstract class BaseLobbyItemListPresenterImpl(override val eventInteractor: EventInteractor)
    : BaseLobbyChildListPresenterImpl<Item, BaseLobbyItemListView>(eventInteractor), BaseLobbyItemListPresenter {


    override fun executeBlockChildList(block: LobbyBlock) {
        val disposable = RealmInteractorImpl.getRealmInstanceAsync()
            // Fetch block contents - return list of items
            .flatMap { realm -> getLobbyItemList(realm, block) }
            // Check if list has results
            .flatMap {
                // Turning an empty list into OnPurposeException lets onError tell "nothing to
                // show" apart from a real failure.
                if (ListUtils.n(it)) Single.just(it)
                else Single.error(OnPurposeException("Couldn't find any items to show."))
            }
            .subscribeWith(object : WorkerDisposableSingleObserver<ArrayList<Item>>(view, true) {
                // The view is switched to content before the items are filled, and the block is
                // marked as loaded only after that.
                override fun onSuccess(itemList: ArrayList<Item>) {
                    super.onSuccess(itemList)
                    view.onContentState()
                    // Fill item list
                    view.fillItemList(itemList)
                    // Mark block as fully loaded
                    view.onBlockLoadedCompletely()
                }

                // Every error, including a missing event or a network failure, ends in
                // onBlockError; only errors that are not OnPurposeException also go through the
                // observer's own error handling.
                override fun onError(error: Throwable) {
                    if (error !is OnPurposeException)
                        super.onError(error)
                    onBlockError()
                }
            })
        addDisposable(disposable)
    }


    /**
     * A component whose event is not in the Realm becomes a RuntimeException naming its eventId.
     */
    private fun getLobbyItemList(realm: Realm, block: LobbyBlock): Single<ArrayList<Item>> =
        ComponentHelper.getComponentAsync(block.componentId)
            .flatMap { lobbyComponent ->
                EventHelper.getEvent(realm, lobbyComponent.eventId)?.let {
                    Single.just(Pair(it, lobbyComponent))
                } ?: Single.error(RuntimeException("Couldn't get event of lobby component with eventId: ${lobbyComponent.eventId}"))
            }
            .flatMap {
                val event = it.first
                val lobbyComponent = it.second
                fetchLobbyItemList(event.id, lobbyComponent.id, block)
            }


    /**
     * Single.create emits the network Single without subscribing to it; the next flatMap
     * subscribes through ignoreElement, so only its completion or failure counts, and the items
     * are then read from the database.
     */
    private fun fetchLobbyItemList(eventId: Long, lobbyComponentId: Long, block: LobbyBlock): Single<ArrayList<Item>> =
        Single.create<Single<*>> { emitter ->
            // Fetch block contents from network
            emitter.onSuccess(eventInteractor.getLobbyBlockContentsDifference(eventId, lobbyComponentId, block.id, block.type))
        }
            // Once fetched, read on the main thread, from a new Realm, as the given one is closed by then
            .flatMap { networkSingle ->
                networkSingle.ignoreElement().observeOn(AndroidSchedulers.mainThread())
                    .andThen(RealmInteractorImpl.getRealmInstanceAsync())
            }
            // Get database saved block contents as item id list
            .flatMap { savedRealm ->
                LobbyHelper.getBlockContentsAsync(savedRealm, block.id)
                    .flatMap { blockContentList ->
                        val idList = blockContentList.mapNotNullTo(ArrayList()) { it.itemId?.toLong() }
                        Single.just(idList)
                    }
                    // Fetch item list by id list
                    .flatMap { itemIdList -> prepareItemsFromIdList(savedRealm, eventId, itemIdList) }
            }


    private fun prepareItemsFromIdList(realm: Realm, eventId: Long, itemIdList: List<Long>): Single<ArrayList<Item>> =
        eventInteractor.getEventChildrenWithIdsCopy(realm, Item::class.java, eventId,
            arrayOf(14, 6, 8), itemIdList)
            .flatMap {
                // Initialize a new array list
                val itemList = ArrayList<Item>()
                // A null or empty query result yields an empty list, which executeBlockChildList
                // then turns into OnPurposeException.
                if (ListUtils.n(it)) {
                    // Add all items from database response
                    itemList.addAll(it)
                    // Re-order based on item id list position
                    val comparator = Comparator.comparing { item: Item -> itemIdList.indexOf(item.id) }
                    itemList.sortWith(comparator)
                }
                Single.just(itemList)
            }

}
