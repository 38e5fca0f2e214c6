package com.zalviren.carbon.view.event.groupchat

import androidx.annotation.StringRes
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.GroupChatMessage

interface GroupChatView : BaseToolbarFragmentView {

    /**
     * Messages go at the end (atEnd) or before the others (older pages).
     */
    fun addItems(messages: ArrayList<GroupChatMessage>, atEnd: Boolean, scrollToBottom: Boolean)

    /**
     * isOrderNeeded: a message sent from here came back among others, the list is put in order.
     */
    fun addItems(messages: ArrayList<GroupChatMessage>, atEnd: Boolean, scrollToBottom: Boolean, isOrderNeeded: Boolean)

    fun updateItems(messages: ArrayList<GroupChatMessage>)

    fun deleteItemsWithId(messageIds: ArrayList<String>)

    fun fillBackMessageInput(body: String?)

    val isLastItemCompletelyVisible: Boolean

    fun scrollToBottom()

    fun openUserDialog(eventId: Long, attendee: Attendee)

    fun getBaseActivity(): BaseActivity<*, *>

    fun goToHome()

    fun showSnackbar(@StringRes messageRes: Int)

    fun showToast(@StringRes messageRes: Int)
}
