/*
 * Each action resolves the deferred item service, calls it and converts its stream to a Single
 * with singleOrError. Bookmark and note then pass the answer to updateItemExchange, which puts the
 * parsed exchange on a copy of the stored item and writes that copy back to Realm. Every public
 * chain ends with observeOn on the Android main thread.
 */
package com.zalviren.carbon.provider.network.interactor.item;

import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.model.entity.jsonapi.ItemExchangeJsonApi;
import com.zalviren.carbon.model.request.BaseBookmarkRequest;
import com.zalviren.carbon.model.request.BaseNoteRequest;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.service.ItemService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;

/**
 * Item actions of the custom lists: contact, bookmark and note. Bookmark and note answer with the
 * user's exchange on the item, which is put on the stored item. Results come on the main thread
 * (the detail presenter puts them on screen as they come).
 */
public class ItemInteractorImpl implements ItemInteractor {

    /**
     * Resolved inside each chain through flatMap, never held here as a service instance.
     */
    private final Single<ItemService> itemServiceSingle;

    public ItemInteractorImpl(Single<ItemService> itemServiceSingle) {
        this.itemServiceSingle = itemServiceSingle;
    }

    @Override
    public Completable itemContact(long eventId, long componentId, long itemId) {
        // singleOrError fails the call if the service stream completes empty or emits more than
        // once; ignoreElement then drops the answer, so only success or failure reaches the
        // caller.
        return itemServiceSingle
                .flatMap(itemService -> itemService.itemContactJsonApi(eventId, componentId, itemId).singleOrError())
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Item> updateBookmarkStatus(long eventId, long componentId, long itemId, boolean bookmark) {
        // The request is built at subscription inside fromCallable, so each subscription sends a
        // fresh request carrying the flag given here.
        return Single.fromCallable(() -> {
                    BaseBookmarkRequest request = new BaseBookmarkRequest();
                    request.setBookmark(bookmark);
                    return request;
                })
                .flatMap(request -> itemServiceSingle.flatMap(itemService ->
                        itemService.updateBookmarkStatusJsonApi(eventId, componentId, itemId, request).singleOrError()))
                .flatMap(document -> updateItemExchange(itemId, document))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Item> updateNote(long eventId, long componentId, long itemId, String note) {
        // Same path as the bookmark change; only the request body differs, carrying the note text
        // as given.
        return Single.fromCallable(() -> {
                    BaseNoteRequest request = new BaseNoteRequest();
                    request.setNote(note);
                    return request;
                })
                .flatMap(request -> itemServiceSingle.flatMap(itemService ->
                        itemService.updateNoteJsonApi(eventId, componentId, itemId, request).singleOrError()))
                .flatMap(document -> updateItemExchange(itemId, document))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fails when the item is not stored.
     */
    private static Single<Item> updateItemExchange(long itemId, CarbonObjectDocument<ItemExchangeJsonApi> document) {
        return Single.fromCallable(() -> {
                    ItemExchange itemExchange = ItemExchange.fromJsonApi(document.get());
                    // The Realm closes when this block ends, and the item is changed outside any
                    // write transaction, so the item must be a detached copy; it is written back
                    // afterwards by copyToRealmOrUpdateAsync.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        Item item = RealmInteractorImpl.getAndCopyFromRealmById(realm, Item.class, itemId);
                        item.setItemExchange(itemExchange);
                        return item;
                    }
                })
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }
}
