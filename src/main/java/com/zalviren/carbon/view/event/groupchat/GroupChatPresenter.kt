package com.zalviren.carbon.view.event.groupchat

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter

interface GroupChatPresenter : BaseToolbarFragmentPresenter {

    fun addConnection(userId: Long)

    fun checkAttendee(eventId: Long, inputAttendeeId: Long)

    fun contactAttendee(eventId: Long, attendeeId: Long, body: String)

    fun initChat(eventId: Long, componentId: Long, sessionId: Long?, liveStreamId: Long?, itemId: Long?,
                 videoRoomId: Long?, videoRoomName: String?)

    fun loadMore(eventId: Long, componentId: Long, beforeTimestamp: Long)

    fun openMeWithEdit()

    fun removeConnection(userId: Long)

    /**
     * False while the chat is not ready to send (not observed yet, or no attendee or chat id).
     */
    fun sendMessage(message: String, eventId: Long, componentId: Long): Boolean
}
