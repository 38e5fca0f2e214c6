/*
 * Contract for the item actions: a contact request that reports only completion, and bookmark and
 * note changes that each emit the updated item.
 */
package com.zalviren.carbon.provider.network.interactor.item;

import com.zalviren.carbon.model.entity.Item;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface ItemInteractor {

    Completable itemContact(long eventId, long componentId, long itemId);

    /**
     * Returns the stored item with its exchange updated.
     */
    Single<Item> updateBookmarkStatus(long eventId, long componentId, long itemId, boolean bookmark);

    Single<Item> updateNote(long eventId, long componentId, long itemId, String note);
}
