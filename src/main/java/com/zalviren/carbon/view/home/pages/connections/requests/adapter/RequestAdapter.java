/*
 * Adapter for incoming requests, built on the attendee-row adapter. Row taps and the add button go
 * to the two listeners passed to the base class. A swipe goes to a third listener through
 * onItemDismiss.
 */
package com.zalviren.carbon.view.home.pages.connections.requests.adapter;

import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BaseAttendeeAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.utils.ListUtils;

import java.util.ArrayList;

/**
 * The incoming requests as attendee rows: a tap opens the profile, the add button accepts, a swipe
 * hands the row to the dismiss listener.
 */
public class RequestAdapter extends BaseAttendeeAdapter<Connection> {

    /**
     * Receives the swiped row's Connection.
     */
    private final BaseRecyclerAdapter.ItemClickListener<Connection> itemDismissListener;

    public RequestAdapter(String timezone, ArrayList<Connection> connectionList,
                          BaseRecyclerAdapter.ItemClickListener<Connection> itemClickListener,
                          BaseRecyclerAdapter.ItemClickListener<Connection> addClickListener,
                          BaseRecyclerAdapter.ItemClickListener<Connection> itemDismissListener) {
        // Timezone, list and the tap and add listeners all go to the base adapter.
        super(timezone, connectionList, itemClickListener, addClickListener);
        this.itemDismissListener = itemDismissListener;
    }

    @Override
    public boolean onItemDismiss(int position) {
        // dispatchItemClick looks up the row at position in itemList and hands it to the dismiss
        // listener. The adapter itself removes nothing here; the listener decides what happens to
        // the row.
        ListUtils.dispatchItemClick(position, itemDismissListener, itemList);
        // Returns true in every case.
        return true;
    }
}
