/*
 * Declares what the custom item detail screen asks of its presenter: loading linked items or one
 * item by id, itemContact, changing an item's bookmark or note by event, item and exchange ids,
 * and preparing a video room list.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail;

import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

import java.util.List;

public interface CustomDetailPresenter extends BaseToolbarFragmentPresenter {

    void executeLinkedList(long eventId, Item item);

    void fetchItem(long itemId);

    void itemContact(long eventId, long itemId, long contactId);

    void prepareAndFillVideoRoomList(List<VideoRoom> videoRoomList);

    void updateBookmarkStatus(long eventId, long itemId, long exchangeId, boolean bookmark);

    void updateNote(long eventId, long itemId, long exchangeId, String note);
}
