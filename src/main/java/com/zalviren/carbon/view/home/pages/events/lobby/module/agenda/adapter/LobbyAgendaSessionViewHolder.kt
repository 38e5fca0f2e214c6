/*
 * Fills one session card in the lobby agenda with its tracks, lead speaker, stream buttons, join
 * state, attending toggle and ended styling, and then its name, times and overview. The adapter
 * calls onBindSessionViewHolder, which runs onBind first and setupSessionInfoTexts second with the
 * event timezone. As a result, onBind on its own leaves the name, time and overview views
 * untouched. Every branch sets visibility both ways because holders are recycled across sessions.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.MiniSpeaker
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.helper.ChatHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter.tag.LobbyAgendaSessionTrackAdapter
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListViewHolder
import com.bumptech.glide.request.RequestOptions
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.GlideProvider
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame

open class LobbyAgendaSessionViewHolder(itemView: View): BaseLobbyChildListViewHolder<Session>(itemView) {
    @BindView(R.id.textSessionName)
    lateinit var textSessionName: TextView

    @BindView(R.id.textStartTime)
    lateinit var textStartTime: TextView

    @BindView(R.id.textEndTime)
    lateinit var textEndTime: TextView

    @BindView(R.id.textSessionInfo)
    lateinit var textSessionInfo: TextView

    //region Speakers
    @BindView(R.id.linearSpeaker)
    lateinit var linearSpeaker: LinearLayout

    @BindView(R.id.textSpeakerName)
    lateinit var textSpeakerName: TextView

    @BindView(R.id.imageSpeaker)
    lateinit var imageSpeaker: ImageView

    @BindView(R.id.frameSpeakersMore)
    lateinit var frameSpeakersMore: FrameLayout
    //endregion

    //region Categories
    @BindView(R.id.constraintTracks)
    lateinit var constraintTracks: ConstraintLayout

    @BindView(R.id.recyclerTracks)
    lateinit var recyclerTracks: RecyclerView

    @BindView(R.id.frameTracksMore)
    lateinit var frameTracksMore: FrameLayout
    //endregion

    //region Session buttons
    @BindView(R.id.linearLobbySession)
    lateinit var linearLobbySession: LinearLayout

    @BindView(R.id.linearStreamButtons)
    lateinit var linearStreamButtons: LinearLayout

    @BindView(R.id.frameJoinLiveStream)
    lateinit var frameJoinLiveStream: FrameLayout

    @BindView(R.id.frameViewRecording)
    lateinit var frameViewRecording: FrameLayout

    @BindView(R.id.imageSessionAdd)
    lateinit var imageSessionAdd: ImageView

    @BindView(R.id.progressBarJoin)
    lateinit var progressBarJoin: ProgressBar
    //endregion

    override fun onBind(item: Session?) {
        if (item != null) {
            // category list
            setupCategoryList(item)

            // speakers list
            val speakerList = item.getMiniSpeakers()
            setupSpeakerView(speakerList)

            // The flag returned by SessionHelper decides whether the whole stream-button row is
            // visible, after the helper has configured the live-stream and recording frames.
            val shouldShowAddButton = SessionHelper.handleStreamButtons(
                item,
                frameJoinLiveStream,
                frameViewRecording
            )
            linearStreamButtons.visibility = if (shouldShowAddButton) View.VISIBLE else View.GONE

            // session +/- buttons
            if (item.isJoining()) {
                // While a join is in progress, the spinner replaces the add icon; INVISIBLE rather
                // than GONE keeps the icon's space, so the row does not shift.
                progressBarJoin.visibility = View.VISIBLE
                imageSessionAdd.visibility = View.INVISIBLE
            } else {
                progressBarJoin.visibility = View.INVISIBLE
                imageSessionAdd.visibility = View.VISIBLE
            }

            // A session with no exchange record counts as not attending, so the icon is unselected
            // and announces the join action.
            val selected = item.getSessionExchange()?.isAttending ?: false
            imageSessionAdd.isSelected = selected
            imageSessionAdd.contentDescription = ResourceHelper.getString(if (selected) R.string.accessibility_unjoin else R.string.accessibility_join)

            // A session whose end time is earlier than the chat clock's current time gets the
            // ended background; any other session, including one ending exactly now, gets the
            // normal one.
            if (item.endTime < ChatHelper.getNowForChat()) {
                linearLobbySession.background = ResourceHelper.getDrawable(R.drawable.bg_lobby_session_ended)
            } else {
                linearLobbySession.background = ResourceHelper.getDrawable(R.drawable.bg_lobby_session)
            }

        } else {
            Logger.d(TAG, "LobbyItemViewHolder.onBind() called with null item.")
        }
    }

    private fun setupCategoryList(session: Session) {
        val trackList = session.getTracks()
        if (ListUtils.isNotEmpty(trackList)) {
            constraintTracks.visibility = View.VISIBLE
            // A fresh layout manager and track adapter are created on every bind, so a recycled
            // holder never shows the previous session's tracks.
            recyclerTracks.setLayoutManager(LinearLayoutManager( itemView.context, LinearLayoutManager.HORIZONTAL, false))
            val trackAdapter = LobbyAgendaSessionTrackAdapter()
            // Tracks are ordered by orderValue and only the first three are shown; for example,
            // five tracks with orders 4, 1, 3, 0, 2 display 0, 1 and 2.
            val sortedTrackList = trackList.sortedBy { it.orderValue }
            val limitedTrackList = sortedTrackList.take(3)
            trackAdapter.swapItems(ArrayList(limitedTrackList))
            recyclerTracks.adapter = trackAdapter

            // The count is taken from the unlimited list, so the "more" marker appears only when
            // tracks were cut off: it shows for four or more tracks and hides for exactly three.
            if (ListUtils.size(trackList) > 3) {
                frameTracksMore.visibility = View.VISIBLE
            } else {
                frameTracksMore.visibility = View.GONE
            }
        } else {
            constraintTracks.visibility = View.GONE
        }
    }

    private fun setupSessionInfoTexts(session: Session?, timezone: String?) {
        // A null session leaves the name, time and overview views as the previous bind left them.
        if (session == null) {
            return
        }
        textSessionName.text = session.getName()
        // Start and end are both formatted in the event timezone passed in by the adapter, not the
        // device zone.
        val startTimeString = DateHelper.formatTime(session.startTime, "h:mm aaa", timezone)
        textStartTime.text = startTimeString
        val endTimeString = DateHelper.formatTime(session.endTime, "h:mm aaa", timezone)
        textEndTime.text = endTimeString

        // session info/overview text
        val overviewText = TextUtilsFrame.formatText(session.getOverview()).toString()
        // The overview is formatted first and then checked, so an overview that formats to empty
        // text hides the view instead of showing a blank line.
        if (TextUtilsFrame.isNotEmpty(overviewText)) {
            textSessionInfo.visibility = View.VISIBLE
            textSessionInfo.text = overviewText
        } else {
            textSessionInfo.visibility = View.GONE
        }
    }

    fun onBindSessionViewHolder(session: Session?, timezone: String?) {
        onBind(session)
        setupSessionInfoTexts(session, timezone)
    }

    fun setupSpeakerView(speakerList: List<MiniSpeaker>) {
        // Only the speaker with the lowest orderValue is shown; for example, with orders 2, 0 and
        // 5, the speaker with 0 is displayed. An empty list yields null and hides the speaker
        // block.
        val speaker = speakerList.minByOrNull { it.orderValue }
        if(speaker != null) {
            textSpeakerName.text = speaker.getName()
            GlideProvider.loadImage(
                imageSpeaker.context,
                speaker.getPictureUrl(), imageSpeaker,
                RequestOptions.placeholderOf(R.drawable.ic_placeholder_event_small),
                GlideProvider.defaultImageOptions()
            )
            linearSpeaker.visibility = View.VISIBLE
            // Any second speaker turns on the "more" marker, since only one speaker is ever drawn.
            if (speakerList.size > 1) {
                frameSpeakersMore.visibility = View.VISIBLE
            } else {
                frameSpeakersMore.visibility = View.GONE
            }
        } else {
            linearSpeaker.visibility = View.GONE
        }
    }
}
