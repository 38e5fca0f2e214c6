/*
 * Joins a video room and keeps its participant list up to date. When the view is created, it adds
 * a VideoRoomParticipantListFragment, loads the room to show its name, joins the room, then
 * fetches the participants and posts them on the event bus as an
 * UpdateVideoRoomParticipantListEvent. Both the Leave button and back call the leave request, and
 * the fragment removes itself once that request succeeds. The ids and the timezone come only from
 * the Builder.
 */
package com.zalviren.carbon.view.videochat.videoroom

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatModule
import com.zalviren.carbon.dagger.controller.home.videochat.VideoChatSubComponent
import com.zalviren.carbon.model.event.UpdateVideoRoomParticipantListEvent
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor
import com.zalviren.carbon.view.home.HomeActivity
import com.zalviren.carbon.view.videochat.videoroom.participants.VideoRoomParticipantListFragment
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.view.base.BasePresenter
import com.drarerex.frame.view.base.BasePresenterImpl
import com.drarerex.frame.view.base.BaseView
import com.drarerex.frame.view.fragment.BaseFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import javax.inject.Inject

/**
 * A video room: opening it writes me in, its participant list follows the room's node in the
 * realtime database, and leave takes me out and closes it. The video call itself is not here.
 */
class VideoRoomFragment : BaseFragment<BaseView, BasePresenter>() {

    @Inject
    internal lateinit var eventInteractor: EventInteractor

    @Inject
    internal lateinit var videoChatInteractor: VideoChatInteractor

    /**
     * Created in initDagger, used to inject this fragment, and handed to the child list fragment
     * so that both draw from the same subcomponent.
     */
    private var videoChatSubComponent: VideoChatSubComponent? = null
    /**
     * Each id stays 0 unless the Builder set it, and 0 is sent to the requests like any other id.
     */
    private var eventId: Long = 0
    private var componentId: Long = 0
    private var videoRoomId: Long = 0
    private var timezone: String? = null

    override fun initDagger() {
        videoChatSubComponent = HomeActivity.getHomeControllerComponent()
            .createVideoChatSubComponent(VideoChatModule())
        videoChatSubComponent?.inject(this)
    }

    override fun initLayoutId(): Int = R.layout.fragment_video_room

    override fun initBaseView(): BaseView = this

    /**
     * There is no presenter; the fragment calls the two interactors itself.
     */
    override fun initPresenter(): BasePresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no leave button.
        view.findViewById<View>(R.id.button_leave)!!.setOnClickListener { leave() }
        addFragment(R.id.frame_video_room_participants, VideoRoomParticipantListFragment.Builder()
            .videoChatSubComponent(videoChatSubComponent)
            .eventId(eventId)
            .timezone(timezone)
            .parentBaseContainerId(parentBaseContainerId)
            .isAnimationActive(false)
            .build())
        // Each step runs only after the one before it succeeds: load the room, set its name, join,
        // then fetch participants. An error at any step skips the rest and is only logged, so the
        // screen stays without participants.
        addDisposable(eventInteractor.getVideoRoom(eventId, componentId, videoRoomId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { response -> view.findViewById<TextView>(R.id.text_name)!!.text = response.videoRoom?.name }
            .flatMapCompletable { videoChatInteractor.joinVideoRoom(eventId, videoRoomId) }
            .andThen(videoChatInteractor.getVideoRoomParticipantList(videoRoomId))
            .subscribe({ participants ->
                BasePresenterImpl.getEventBusManager().post(UpdateVideoRoomParticipantListEvent(participants))
            }, { e -> Logger.e(TAG, "onViewCreated: ", e) }))
    }

    private fun leave() {
        // If leaving fails, the error is only logged and the fragment stays on screen.
        addDisposable(videoChatInteractor.leaveVideoRoom(videoRoomId)
            .subscribe({ removeSelf() }, { e -> Logger.e(TAG, "leave: ", e) }))
    }

    /** Back leaves the room, as Leave does. */
    override fun onBackPressed(): Boolean {
        // Returning true reports the back press as handled; the screen goes away only when the
        // leave request succeeds.
        leave()
        return true
    }

    class Builder : BaseFragment.CoreBuilder<Builder, VideoRoomFragment>() {
        private var eventId: Long = 0
        private var componentId: Long = 0
        private var videoRoomId: Long = 0
        private var timezone: String? = null

        fun eventId(eventId: Long): Builder = apply { this.eventId = eventId }

        fun componentId(componentId: Long): Builder = apply { this.componentId = componentId }

        fun videoRoomId(videoRoomId: Long): Builder = apply { this.videoRoomId = videoRoomId }

        fun timezone(timezone: String?): Builder = apply { this.timezone = timezone }

        override fun initClass(): Class<VideoRoomFragment> = VideoRoomFragment::class.java

        /**
         * super.build() creates the instance, and the Builder's four values are then written onto
         * it.
         */
        override fun build(): VideoRoomFragment = super.build().also {
            it.eventId = eventId
            it.componentId = componentId
            it.videoRoomId = videoRoomId
            it.timezone = timezone
        }
    }
}
