/*
 * Shows the people in a video room as a list built on the shared attendee-list fragment, with a
 * title showing their count. Dagger injects the presenter from a video-chat subcomponent, which
 * the Builder can hand in or the fragment creates on first use. When the view is created, the
 * fragment shows whatever list it already holds and then asks the presenter to load participants.
 * The presenter pushes results back through the view methods. Opening a connection's detail first
 * asks the user to leave the meeting.
 */
package com.zalviren.carbon.view.videochat.videoroom.participants

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatModule
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatSubComponent
import com.zalviren.carbon.model.entity.AttendeeItem
import com.zalviren.carbon.model.entity.VideoRoomParticipant
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.view.home.HomeActivity
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListFragment
import com.zalviren.carbon.view.videochat.videoroom.participants.adapter.VideoRoomParticipantListAdapter
import com.drarerex.frame.provider.builder.AlertDialogBuilder
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.ListUtils

import javax.inject.Inject

@SuppressLint("NonConstantResourceId")
class VideoRoomParticipantListFragment :
    BaseAttendeeListFragment<AttendeeItem, VideoRoomParticipantListAdapter, VideoRoomParticipantListView, VideoRoomParticipantListPresenter>(),
    VideoRoomParticipantListView {

    /**
     * Filled by initDagger and returned by initPresenter, so injection must happen before the
     * presenter is read; reading a lateinit property before it is set throws.
     */
    @Inject
    internal lateinit var presenterVideoRoomParticipantList: VideoRoomParticipantListPresenter

    @BindView(R.id.text_title)
    internal lateinit var textTitle: TextView

    /**
     * Set by Builder.build when a subcomponent is handed in; otherwise it stays null until the
     * videochatSubComponent getter creates one.
     */
    private var videoChatSubComponent: VideoChatSubComponent? = null

    override fun initPresenter(): VideoRoomParticipantListPresenter {
        return presenterVideoRoomParticipantList
    }

    override fun initRecyclerAdapter(): VideoRoomParticipantListAdapter {
        // The adapter starts empty; participants arrive later through the presenter.
        return VideoRoomParticipantListAdapter(timezone,
            ArrayList<AttendeeItem>(),
            itemClickListener, addClickListener)
    }

    /**
     * Creates the subcomponent from the home controller component on the first read and caches it
     * in the backing field, so later reads reuse the same instance.
     */
    private val videochatSubComponent: VideoChatSubComponent?
        get() {
            if (videoChatSubComponent == null) {
                videoChatSubComponent = HomeActivity.getHomeControllerComponent()
                    .createVideoChatSubComponent(VideoChatModule())
            }
            return videoChatSubComponent
        }

    private fun leaveMeetingForConnectionDetail(connectionId: Long) {
        // Replaces this fragment in its parent container with a new connection detail screen,
        // which gets its own connections subcomponent and the same timezone.
        replaceFragmentInParent(parentBaseContainerId, ConnectionDetailToolbarFragment.Builder()
            .connectionId(connectionId)
            .connectionsSubComponent(HomeActivity.getHomeControllerComponent()
                .createConnectionsSubComponent(ConnectionsModule()))
            .timezone(timezone)
            .build())
    }

    /**
     * Falls back to a new empty list when attendeeList is null, so the presenter's profile fetch
     * gets a list to filter.
     */
    override val lastList: List<AttendeeItem>
        get() = attendeeList ?: ArrayList()

    override fun initBaseView(): VideoRoomParticipantListView? {
        return this
    }

    override fun initDagger() {
        super.initDagger()
        // Runs after the base setup and fills presenterVideoRoomParticipantList through the cached
        // or newly created subcomponent.
        videochatSubComponent?.inject(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_video_room_participant_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Branches on ListUtils.n(attendeeList): the true branch shows the count and the content
        // state, and the other branch shows the no-data state.
        if (ListUtils.n(attendeeList)) {
            setParticipantCountText()
            onContentState()
        } else onNoDataState()
        // The load runs in both branches, so a list already held is refreshed as well.
        presenter.executeAttendeeList()
    }

    override fun openConnectionDetail(connectionId: Long) {
        // The confirm handler dismisses the dialog and then leaves for the connection detail; the
        // cancel handler only dismisses it.
        dialogManager.showDialog(AlertDialogBuilder()
            .M(R.string.video_chat_leave_dialog_title)
            .y(R.string.video_chat_leave_dialog_message)
            .J(R.string.video_chat_leave)
            .I { dialog, button ->
                dialog.dismiss()
                leaveMeetingForConnectionDetail(connectionId)
            }
            .F(R.string.video_chat_leave_dialog_cancel)
            .E { dialog, button -> dialog.dismiss() })
    }

    override fun openUserDialog(item: AttendeeItem?, attendeeId: Long) {
        // The base user dialog opens for anyone except the signed-in user, and also when the item
        // or its profile is null; tapping your own entry does nothing.
        if (item?.profile == null || item.profile!!.userId != SessionManager.getCurrentUser().id) super.openUserDialog(
            item,
            attendeeId)
    }

    /**
     * The list is sorted in place, so the caller's list is reordered too. For example, with
     * current user id 7, the order [Cid, Bob(7), Ann] becomes [Bob, Ann, Cid]. Names compare with
     * String.compareTo, which is case-sensitive, so "bob" would sort after "Cid". Any pair that is
     * not two VideoRoomParticipant items compares as equal.
     */
    override fun prepareList(attendeeList: ArrayList<AttendeeItem>) {
        val currentUser = SessionManager.getCurrentUser()
        // The current user comes first, the rest are sorted by full name
        attendeeList.sortWith { participant1, participant2 ->
            if (participant1 is VideoRoomParticipant && participant2 is VideoRoomParticipant) {
                if (participant1.getUserId() == currentUser.id) return@sortWith -1
                else if (participant2.getUserId() == currentUser.id) return@sortWith 1
                else return@sortWith participant1.getProfile().fullName
                    .compareTo(participant2.getProfile().fullName)
            } else return@sortWith 0
        }
        setAttendeeList(attendeeList, false)
    }

    override fun setParticipantCountText() {
        // The count is the size of the whole attendeeList, so it includes the signed-in user.
        val participantCount = attendeeList.size
        textTitle.text = ResourceHelper.u(R.string.video_room_participants_count, participantCount)
    }

    /**
     * Lets the caller pass an existing video-chat subcomponent, which the fragment then uses
     * instead of creating its own.
     */
    class Builder :
        BaseAttendeeListFragment.Builder<AttendeeItem, Builder, VideoRoomParticipantListFragment>() {
        private var videoChatSubComponent: VideoChatSubComponent? = null

        override fun build(): VideoRoomParticipantListFragment {
            // The base builder creates the instance from initClass; the private field is then set
            // directly, which Kotlin allows from a nested class.
            val fragment = super.build()
            fragment.videoChatSubComponent = videoChatSubComponent
            return fragment
        }

        override fun initClass()
                : Class<VideoRoomParticipantListFragment> = VideoRoomParticipantListFragment::class.java

        fun videoChatSubComponent(videochatSubComponent: VideoChatSubComponent?): Builder {
            this.videoChatSubComponent = videochatSubComponent
            return this
        }
    }
}
