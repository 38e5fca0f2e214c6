package com.zalviren.carbon.view.videochat.videoroom.participants

import com.zalviren.carbon.model.entity.AttendeeItem
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListView

interface VideoRoomParticipantListView : BaseAttendeeListView<AttendeeItem> {

    /**
     * The participants the view holds now.
     */
    val lastList: List<AttendeeItem>

    /**
     * Every row of the list, also those a filter hides.
     */
    fun getWholeItemList(): ArrayList<AttendeeItem>

    fun setParticipantCountText()

    /**
     * Replaces the row equal to the item; false when there is none.
     */
    fun updateItem(item: Any): Boolean
}
