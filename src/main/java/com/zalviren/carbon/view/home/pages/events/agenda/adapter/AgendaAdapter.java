/*
 * Extends the session list adapter into an agenda that mixes time header rows, session rows and
 * meeting rows, and filters them by day, by header visibility and by selected tracks (lanes). Each
 * filter run calls filterCondition for every item: meetings pass on the day check alone, list type
 * 1 rows pass on the header flag, and all other rows must pass both the day and lane checks. The
 * owning fragment sets day, header and lane state through the setters before it asks for a filter
 * run. getItemViewType picks the holder that initViewHolder creates and the branch that
 * onBindViewHolder takes. A default Realm instance opened in the constructor is kept until
 * unbindAdapter closes it.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.provider.helper.CalendarHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.view.home.pages.connections.detail.meeting.list.adapter.MeetingViewHolder;
import com.zalviren.carbon.view.home.pages.events.session.adapter.SessionAdapter;
import com.zalviren.carbon.view.home.pages.events.session.adapter.SessionViewHolder;
import com.drarerex.frame.model.Day;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;

import io.realm.Realm;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AgendaAdapter extends SessionAdapter implements LaneFilterAdapterCallback<Session, Track> {

    /**
     * Computed once from the current event in Realm; when true, header rows may also show the time
     * in the device's zone.
     */
    private final boolean isNotInPersonEvent;
    /**
     * Attached to the join-live-stream button of every session holder built in initViewHolder.
     */
    protected final BaseRecyclerAdapter.ItemClickListener<Session> liveStreamClickListener;
    protected final Realm realm;
    /**
     * Holds only the selected tracks. setLaneList refills it and checkLaneCondition reads it,
     * matching through Track.equals via contains.
     */
    private final ArrayList<Track> trackList = new ArrayList<>();
    /**
     * Null when the shorter constructor is used; then the recording button gets no click listener.
     */
    private final BaseRecyclerAdapter.ItemClickListener<Session> viewRecordingClickListener;
    /**
     * Kept in step with activeDay by setActiveDay, so inSameDay does not convert the active day
     * again on every comparison.
     */
    @Nullable
    private LocalDate localDateActiveDay;
    @Nullable
    private Day activeDay;
    private boolean isDaySelectionActive;
    private boolean isHeaderSelectionActive;
    private boolean isLaneAvailable;
    private boolean isNoLaneActive;
    private boolean isSelectAllActive;

    public AgendaAdapter(BaseRecyclerAdapter.ItemClickListener<Session> itemClickListener, BaseRecyclerAdapter.ItemClickListener<Session> sessionLiveClickListener, String timezone, boolean isReminderEnabled, BaseRecyclerAdapter.ItemClickListener<Session> joinLiveStreamClickListener) {
        // Delegates with a null recording listener.
        this(itemClickListener, sessionLiveClickListener, timezone, isReminderEnabled, joinLiveStreamClickListener, null);
    }

    public AgendaAdapter(BaseRecyclerAdapter.ItemClickListener<Session> itemClickListener, BaseRecyclerAdapter.ItemClickListener<Session> sessionLiveClickListener, String timezone, boolean isReminderEnabled, BaseRecyclerAdapter.ItemClickListener<Session> joinLiveStreamClickListener, BaseRecyclerAdapter.ItemClickListener<Session> viewRecordingClickListener) {
        super(itemClickListener, sessionLiveClickListener, timezone, isReminderEnabled);
        this.liveStreamClickListener = joinLiveStreamClickListener;
        this.viewRecordingClickListener = viewRecordingClickListener;
        // default values for lane filtering
        isLaneAvailable = false;
        isNoLaneActive = true;

        // Day and header filtering start enabled; with no active day set, inSameDay still lets
        // every session through.
        isDaySelectionActive = true;
        isHeaderSelectionActive = true;

        // Meeting rows use this instance when they bind, so it must stay open until unbindAdapter.
        realm = Realm.getDefaultInstance();
        isNotInPersonEvent = EventHelper.isCurrentEventHybridOrVirtual(realm);
    }

    /**
     * Passes everything when lanes are off or "select all" is on. Otherwise a session with no
     * tracks passes only if isNoLaneActive, and a session with tracks passes if any of them is
     * selected. Example: with [A] selected, a session tracked [B, A] returns true when it reaches
     * A, and one tracked [B] returns false.
     */
    @Override
    public boolean checkLaneCondition(Session session) {
        if (!isLaneAvailable || isSelectAllActive) {
            return true;
        } else {
            List<Track> eachTracks = session.getTracks();
            if (ListUtils.isEmpty(eachTracks)) {
                return isNoLaneActive;
            } else {
                int size = eachTracks.size();
                for (int i = 0; i < size; i++) {
                    Track eachTrack = eachTracks.get(i);
                    if (trackList.contains(eachTrack)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * The query text is ignored. Meetings are checked before the list type, so a meeting of any
     * type is filtered by day only and never by lane.
     */
    @Override
    protected synchronized boolean filterCondition(Session session, String charString) {
        if (session.isMeeting()) {
            return checkDayCondition(session);
        }

        int type = session.getListItemType();
        // Type 1 rows are shown or hidden as a group by isHeaderSelectionActive, whatever their
        // day.
        if (type == 1)
            return checkHeaderCondition(session);
        else
            return checkDayCondition(session) && checkLaneCondition(session);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        Session session = itemList.get(position);
        if (session.isMeeting()) {
            ((MeetingViewHolder) holder).onBind(realm, session, timezone);
            return;
        }
        int type = session.getListItemType();
        // Session rows first get the base binding, then the virtual tag follows isStreamEnabled
        // and SessionHelper sets the live and recording buttons.
        if (type == 2) {
            super.onBindViewHolder(holder, position);

            if (holder instanceof SessionViewHolder) {
                SessionViewHolder sessionHolder = (SessionViewHolder) holder;
                sessionHolder.viewTagVirtual.setVisibility(session.isStreamEnabled() ? View.VISIBLE : View.GONE);

                SessionHelper.handleStreamButtons(session, sessionHolder.textJoinLiveStream, sessionHolder.textViewRecording);
            }
        } else if (holder instanceof VirtualHeaderViewHolder) {
            // The header text is the row's start time in the adapter's timezone.
            long time = session.getStartTime();
            DateTime dateTime = DateHelper.toDateTime(time, timezone);
            VirtualHeaderViewHolder virtualHeaderViewHolder = (VirtualHeaderViewHolder) holder;
            String eventTime = DateHelper.format(dateTime, "h:mm aaa");

            virtualHeaderViewHolder.textHeader.setText(eventTime);

            // For hybrid or virtual events the device-zone text appears only when it differs from
            // the event-zone text. For example, "9:00 am" against "3:00 pm" shows both, while
            // equal strings fall through and hide the extra row.
            if (isNotInPersonEvent) {
                DateTime deviceTime = DateHelper.toDeviceDateTime(time);
                String userTime = DateHelper.formatUserTime(deviceTime, dateTime, "h:mm aaa");

                if (!userTime.equals(eventTime)) {
                    virtualHeaderViewHolder.textYourTime.setText(userTime);
                    virtualHeaderViewHolder.holderYourTime.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // Holders are recycled, so this branch hides a time row that an earlier bind left
            // visible.
            virtualHeaderViewHolder.holderYourTime.setVisibility(View.GONE);
        }
    }

    /**
     * Passes everything when day selection is off.
     */
    private boolean checkDayCondition(Session session) {
        return !isDaySelectionActive() || inSameDay(activeDay, session);
    }

    private boolean checkHeaderCondition(Session session) {
        return isHeaderSelectionActive;
    }

    private boolean inSameDay(Day day, Session session) {
        // A null active day means no day has been chosen, so every session passes.
        if (day == null || session == null) {
            return true;
        } else {
            // The start time is turned into a Day in the adapter's timezone and then into a
            // LocalDate, so the match uses the event-zone date, not the device date.
            Day sessionDay = new Day(DateHelper.toDateTime(session.getStartTime(), timezone));
            LocalDate localDateSessionDay = CalendarHelper.getLocalDateFromDay(sessionDay);
            return localDateSessionDay.isEqual(localDateActiveDay);
        }
    }

    @Override
    protected void checkFilteredList(ArrayList<Session> filterResultList) {
        // The base processing runs first, then ListItemHelper processes the same filtered list.
        super.checkFilteredList(filterResultList);
        ListItemHelper.checkFilteredList(filterResultList);
    }

    @Nullable
    public Day getActiveDay() {
        return activeDay;
    }

    @Override
    public int getItemCountAsItemType() {
        return ListItemHelper.getItemCountAsItemType(itemList);
    }

    @Override
    public ArrayList<Session> getItemList() {
        return itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Meetings always report 3 whatever their list type, which routes them to the meeting
        // holder.
        Session session = itemList.get(position);
        if (session.isMeeting()) {
            return 3;
        }
        return session.getListItemType();
    }

    @Override
    public ArrayList<Track> getLaneList() {
        return trackList;
    }

    @Override
    public ArrayList<Session> getWholeItemList() {
        return wholeList;
    }

    @Override
    protected BaseRecyclerViewHolder initViewHolder(ViewGroup parent, int viewType) {
        // Session rows have their date hidden; the recording listener is attached only when one
        // was supplied.
        if (viewType == 2) {
            BaseRecyclerViewHolder holder = super.initViewHolder(parent, viewType);
            if (holder instanceof SessionViewHolder) {
                SessionViewHolder sessionHolder = (SessionViewHolder) holder;
                sessionHolder.setDateVisibility(false);

                ListUtils.setItemClickListener(sessionHolder.textJoinLiveStream, sessionHolder, liveStreamClickListener, itemList);
                if (viewRecordingClickListener != null) {
                    ListUtils.setItemClickListener(sessionHolder.textViewRecording, sessionHolder, viewRecordingClickListener, itemList);
                }
            }

            return holder;
        } else if (viewType == 3) {
            MeetingViewHolder meetingViewHolder = new MeetingViewHolder(inflateHolderView(parent, R.layout.item_meeting));
            ListUtils.setItemClickListener(meetingViewHolder.itemView, meetingViewHolder, sessionItemClickListener, itemList);
            return meetingViewHolder;
        } else {
            // Any other view type, including header type 1, uses the virtual header layout.
            return new VirtualHeaderViewHolder(inflateHolderView(parent, R.layout.item_header_virtual));
        }
    }

    public boolean isDaySelectionActive() {
        return isDaySelectionActive;
    }

    public boolean isHeaderSelectionActive() {
        return isHeaderSelectionActive;
    }

    @Override
    public boolean isLaneAvailable() {
        return isLaneAvailable;
    }

    @Override
    public boolean isNoLaneActive() {
        return isNoLaneActive;
    }

    @Override
    public boolean isSelectAllActive() {
        return isSelectAllActive;
    }

    public void setActiveDay(@Nullable Day activeDay) {
        // Both fields change together; null clears both, and inSameDay then lets every session
        // through.
        this.activeDay = activeDay;
        this.localDateActiveDay = activeDay != null ? CalendarHelper.getLocalDateFromDay(activeDay) : null;
    }

    public void setDaySelectionActive(boolean daySelectionActive) {
        isDaySelectionActive = daySelectionActive;
    }

    public void setHeaderSelectionActive(boolean headerSelectionActive) {
        isHeaderSelectionActive = headerSelectionActive;
    }

    @Override
    public void setLaneAvailable(boolean laneAvailable) {
        isLaneAvailable = laneAvailable;
    }

    @Override
    public void setLaneList(ArrayList<Track> eachTrackList) {
        trackList.clear();
        if (eachTrackList != null) {
            int size = eachTrackList.size();
            for (int i = 0; i < size; i++) {
                Track track = eachTrackList.get(i);
                if (!track.isNotSelected()) {
                    trackList.add(track);
                }
            }
        }
    }

    @Override
    public void setNoLaneActive(boolean noLaneActive) {
        isNoLaneActive = noLaneActive;
    }

    @Override
    public void setSelectAllActive(boolean selectAllActive) {
        isSelectAllActive = selectAllActive;
    }

    @Override
    public void unbindAdapter() {
        RealmInteractorImpl.closeRealmInstance(realm);
        super.unbindAdapter();
    }
}
