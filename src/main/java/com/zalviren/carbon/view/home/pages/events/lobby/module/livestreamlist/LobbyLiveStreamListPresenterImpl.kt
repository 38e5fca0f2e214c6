/*
 * Loads and opens the live streams shown in one lobby block. executeBlockChildList opens a Realm
 * asynchronously, resolves the block's component and event, asks the event interactor for block
 * content changes, reads the block's contents from Realm and keeps those matching a live stream of
 * the event. It then restores the stored content order and hands the list to the view on the main
 * thread. Every failure ends in onBlockError. openBlockContentLiveStream looks up one live stream
 * by the content's item id and asks the view to open its detail.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.livestreamlist

import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.LobbyBlock
import com.zalviren.carbon.model.entity.LobbyBlockContent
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

import java.util.ArrayList
import java.util.Comparator

class LobbyLiveStreamListPresenterImpl(eventInteractor: EventInteractor) :
    BaseLobbyChildListPresenterImpl<LobbyBlockContent, LobbyLiveStreamListView>(eventInteractor),
    LobbyLiveStreamListPresenter {

    private fun fetchBlockContents(
        realm: Realm,
        eventId: Long,
        componentId: Long,
        block: LobbyBlock
    ): Single<ArrayList<LobbyBlockContent>> {
        // The difference call's result is discarded: the chain only waits for it to succeed before
        // reading the block's contents from Realm, so a failure there skips the local read.
        // associateBy keys the contents by itemId, keeps the last content when ids repeat, and
        // preserves insertion order.
        return eventInteractor.getLobbyBlockContentsDifference(eventId, componentId, block.id, block.type)
            .flatMap { LobbyHelper.getBlockContentsAsync(realm, block.id) }
            .flatMap { Single.just(it.associateBy { blockContent -> blockContent.itemId }) }
            .flatMap { filterLiveStreams(realm, eventId, it) }
    }

    /**
     * Keep only the contents of [unfilteredBlockContentMap] whose live stream is found for the event,
     * in the original content order.
     *
     * @return sorted and filtered content for display.
     */
    private fun filterLiveStreams(
        realm: Realm,
        eventId: Long,
        unfilteredBlockContentMap: Map<Long?, LobbyBlockContent>
    ): Single<ArrayList<LobbyBlockContent>> {
        // The map's key order follows the stored content order, so contentItemIds is the reference
        // order for the final sort. It is paired with the query result because the next step needs
        // both.
        return Single.create<List<Long?>> { e -> e.onSuccess(unfilteredBlockContentMap.keys.toList()) }
            .flatMap { contentItemIds ->
                eventInteractor.getEventChildrenWithIdsCopy(
                    realm,
                    LiveStream::class.java,
                    eventId,
                    arrayOf(15),
                    contentItemIds
                ).flatMap { Single.just(Pair(contentItemIds, it)) }
            }.flatMap { (contentItemIds, liveStreams) ->
                val result = ArrayList<LobbyBlockContent>()
                // Iterates the returned live streams, not the contents, so any content whose
                // stream was not returned is dropped.
                for (liveStream in liveStreams) {
                    val blockContent = unfilteredBlockContentMap[liveStream.id]
                    blockContent?.let { result.add(it) }
                }

                // Restores content order whatever order the query used. For example, ids [7, 3, 9]
                // with streams returned as 9 then 7 give contents 7, 9. Every itemId here came
                // from the map keys, so indexOf never yields -1.
                result.sortWith(Comparator.comparing { it -> contentItemIds.indexOf(it.itemId) })
                Single.just(result)
            }
    }

    private fun getEventAndComponent(realm: Realm, componentId: Long): Single<Pair<Event, Component>> {
        return ComponentHelper.getComponentAsync(realm, componentId)
            .flatMap { component ->
                val event = EventHelper.getEvent(realm, component.eventId)
                // A component whose event is missing from Realm fails the whole chain, which then
                // reaches onError and onBlockError.
                if(event != null) Single.just(Pair(event, component))
                else Single.error(RuntimeException("Couldn't get event of lobby component with eventId: ${component.eventId}"))
            }
    }

    private fun getLiveStream(liveStreamId: Long): Single<LiveStream> {
        // Opens its own Realm instance, separate from the block load. A missing stream becomes an
        // error for the observer to handle.
        return RealmInteractorImpl.getRealmInstanceAsync()
            .flatMap {
                val liveStream = RealmInteractorImpl.getAndCopyFromRealmById(it, LiveStream::class.java, liveStreamId)
                if(liveStream != null) Single.just(liveStream)
                else Single.error(RuntimeException("Could not fetch liveStream with id: $liveStreamId"))
            }
    }

    private fun getLobbyLiveStreamContentList(
        realm: Realm,
        block: LobbyBlock
    ): Single<ArrayList<LobbyBlockContent>> {
        return getEventAndComponent(realm, block.componentId)
            .flatMap { (event, component) ->
                fetchBlockContents(realm, event.id, component.id, block)
            }
    }

    override fun executeBlockChildList(block: LobbyBlock) {
        val executeTask = RealmInteractorImpl.getRealmInstanceAsync()
            .flatMap { getLobbyLiveStreamContentList(it, block) }
            .flatMap { if(ListUtils.n(it))
                Single.just(it)
                else Single.error(OnPurposeException("Couldn't find any live streams to show."))
            }

        addDisposable(
            executeTask.observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : WorkerDisposableSingleObserver<ArrayList<LobbyBlockContent>>(
                view, true
            ) {
                override fun onSuccess(itemList: ArrayList<LobbyBlockContent>) {
                    // The base observer handles success first. Then the view switches to content
                    // state, receives the list and is told the block finished loading, in that
                    // order.
                    super.onSuccess(itemList)
                    view.run {
                        onContentState()
                        fillItemList(itemList)
                        onBlockLoadedCompletely()
                    }
                }

                override fun onError(error: Throwable) {
                    // Only unexpected errors reach the base handler. Every error, including
                    // OnPurposeException, still ends in onBlockError.
                    if(error !is OnPurposeException) super.onError(error)
                    onBlockError()
                }
            })
        )
    }

    override fun openBlockContentLiveStream(lobbyComponentId: Long?, content: LobbyBlockContent) {
        // A content without an itemId makes no request and does nothing.
        content.itemId?.let { liveStreamId -> addDisposable(
            getLiveStream(liveStreamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : WorkerDisposableSingleObserver<LiveStream>(view, true) {
                        override fun onSuccess(liveStream: LiveStream) {
                            super.onSuccess(liveStream)
                            view.openLiveStreamDetail(liveStream)
                        }
                    })
        ) }
    }
}
