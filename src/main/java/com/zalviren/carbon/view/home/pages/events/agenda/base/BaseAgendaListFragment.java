/*
 * Base fragment for agenda session lists that owns an AgendaAdapter and drives its filtering.
 * build() copies the Builder's settings into protected fields, and initRecyclerAdapter reads them
 * once when it creates the adapter; after that, the public setters write straight to the adapter.
 * Fetching starts in onViewCreated, and fillItemList runs a filter pass whose callback switches
 * the multi-state layout between no-data and content. Day and track changes filter again at once,
 * while the lane flag setters only change adapter state and take effect on the next filter run.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaSubComponent;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.view.home.pages.events.agenda.adapter.AgendaAdapter;
import com.zalviren.carbon.view.home.pages.events.session.base.BaseSessionListFragment;
import com.drarerex.frame.model.Day;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAgendaListFragment<BaseAgendaListViewType extends BaseAgendaListView, BaseAgendaListPresenterType extends BaseAgendaListPresenter<BaseAgendaListViewType>>
        extends BaseSessionListFragment<AgendaAdapter, BaseAgendaListViewType, BaseAgendaListPresenterType> {

    /**
     * Logs the click, reports it to telemetry, then asks the presenter to open live data for this
     * event.
     */
    protected BaseRecyclerAdapter.ItemClickListener<Session> joinLiveStreamClickListener = new BaseRecyclerAdapter.ItemClickListener<Session>() {
        @Override
        public void onItemClicked(Session item) {
            Logger.d(TAG, "onItemClicked: live stream item: " + item);
            telemetry.trackSessionWatchLiveClick(item);

            presenter.openLiveData(eventId, item);
        }
    };
    @BindView(R.id.frame_layout_multi_state)
    protected MultiStateFrameLayout multiStateFrameLayout;
    /**
     * Supplied by the Builder, passed to the adapter at creation, and replaced by setCurrentDay.
     */
    protected Day selectedDay;
    /**
     * Used to fetch the sessions; willSaveVariables also saves it so it survives a state restore.
     */
    protected long componentId;
    protected AgendaSubComponent agendaSubComponent;
    /**
     * Builder values read only by initRecyclerAdapter; the public getters read the adapter
     * instead.
     */
    protected boolean isLaneAvailable;
    protected boolean isNoLaneActive;
    protected boolean isSelectAllActive;
    protected ArrayList<Track> trackList = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The results come back through fillItemList, which then filters.
        presenter.executeFetchingSessionList(componentId, getTimezone());
    }

    protected final synchronized void filterList() {
        filterList(true);
    }

    @Override
    protected AgendaAdapter initRecyclerAdapter() {
        AgendaAdapter agendaAdapter = new AgendaAdapter(openSessionDetailClickListener, joinSessionClickListener, timezone, isSessionReminderEnabled, joinLiveStreamClickListener, new BaseRecyclerAdapter.ItemClickListener<Session>() {
            @Override
            public void onItemClicked(Session item) {
                Logger.d(TAG, "onItemClicked: view recording item: " + item);
                telemetry.trackSessionWatchReplayClick(item);

                presenter.openReplayData(eventId, item);
            }
        });
        agendaAdapter.setLaneAvailable(isLaneAvailable);
        // Builder booleans default to false, so unless noLaneActive(true) was set this replaces
        // the adapter's default of true and hides trackless sessions whenever lanes are on.
        agendaAdapter.setNoLaneActive(isNoLaneActive);
        agendaAdapter.setSelectAllActive(isSelectAllActive);
        agendaAdapter.setLaneList(trackList);
        agendaAdapter.setActiveDay(selectedDay);

        return agendaAdapter;
    }

    @Override
    public synchronized boolean updateItem(Session item, boolean refresh) {
        try {
            if (refresh) {
                presenter.executeListTask();
                return true;
            } else {
                List<Session> list = listadapter.getWholeItemList();
                int index = ListUtils.indexOf(list, item);
                if (index != -1) {
                    Session tempItem = list.get(index);
                    if (tempItem.getStartTime() != item.getStartTime()) {// if start time is changed, then refresh list
                        presenter.executeListTask();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateItem: ", e);
        }
        return super.updateItem(item, false);
    }

    /**
     * The empty query only triggers a pass, because filterCondition ignores the text. The callback
     * checks getItemCount after filtering: zero rows show the no-data state, otherwise content is
     * shown and the list may scroll. Exceptions in the callback are logged, not thrown.
     */
    protected final synchronized void filterList(boolean scrollToTop) {
        listadapter.getFilter().filter("", new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int size) {
                try {
                    int count = listadapter.getItemCount();
                    Logger.d(TAG, "onFilterComplete() called with: size = [" + count + "]" + " count = [" + size + "]");
                    if (count <= 0) {
                        onNoDataState();
                    } else {
                        onContentState();
                        if (scrollToTop) {
                            scrollToTop();
                        }
                    }
                } catch (Exception e) {
                    BreadcrumbHelper.logException(TAG, "onFilterComplete: ", e);
                }
            }
        });
    }

    @Override
    public synchronized void fillItemList(ArrayList<Session> list) {
        // Filters after filling so the new data appears with the current day and lane state;
        // isScrollToTop decides the scroll.
        super.fillItemList(list);
        filterList(isScrollToTop());
    }

    public ArrayList<Track> getTrackList() {
        // Returns the adapter's own list, not a copy.
        return listadapter.getLaneList();
    }

    public ArrayList<Session> getWholeItemList() {
        // The copy lets callers change the returned list without changing the adapter's full list.
        return new ArrayList<>(listadapter.getWholeItemList());
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_agenda_list;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        multiStateFrameLayout.setNoDataIcon(-1);
        return multiStateFrameLayout;
    }

    public boolean isLaneAvailable() {
        return listadapter.isLaneAvailable();
    }

    public boolean isNoLaneActive() {
        return listadapter.isNoLaneActive();
    }

    public boolean isSelectAllActive() {
        return listadapter.isSelectAllActive();
    }

    protected void setAgendaSubComponent(AgendaSubComponent agendaSubComponent) {
        this.agendaSubComponent = agendaSubComponent;
    }

    /**
     * The setBuilder methods take effect only before initRecyclerAdapter runs.
     */
    protected void setBuilderLaneAvailable(boolean laneAvailable) {
        isLaneAvailable = laneAvailable;
    }

    protected void setBuilderNoLaneActive(boolean noLaneActive) {
        isNoLaneActive = noLaneActive;
    }

    protected void setBuilderSelectAllActive(boolean selectAllActive) {
        isSelectAllActive = selectAllActive;
    }

    protected void setBuilderTrackList(ArrayList<Track> trackList) {
        this.trackList = trackList;
    }

    protected void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    /**
     * Turns day selection on, updates the adapter, then filters and scrolls to the top.
     */
    public void setCurrentDay(Day selectedDay) {
        this.selectedDay = selectedDay;
        listadapter.setDaySelectionActive(true);
        listadapter.setActiveDay(selectedDay);
        filterList();
    }

    /**
     * No filter runs here; the change shows on the next filter pass.
     */
    public void setLaneAvailable(boolean laneAvailable) {
        listadapter.setLaneAvailable(laneAvailable);
    }

    public void setNoLaneActive(boolean noLaneActive) {
        listadapter.setNoLaneActive(noLaneActive);
    }

    public void setSelectAllActive(boolean selectAllActive) {
        listadapter.setSelectAllActive(selectAllActive);
    }

    protected void setSelectedDay(Day selectedDay) {
        this.selectedDay = selectedDay;
    }

    /**
     * The adapter keeps only the selected tracks, then the list is filtered and scrolled to the
     * top.
     */
    public void setTrackList(ArrayList<Track> trackList) {
        listadapter.setLaneList(trackList);
        filterList();
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> list = super.willSaveVariables();
        // The restore callback casts the saved object back to long.
        list.add(new VariableHolder(componentId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object result) {
                componentId = (long) result;
            }
        }));
        return list;
    }

    /**
     * Collects agenda options; build() creates the fragment through the parent builder, then
     * pushes each value through the protected setters. The track list defaults to empty and the
     * flags to false.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public static abstract class Builder<BuilderType extends Builder<?, ?>, FragmentType extends BaseAgendaListFragment<?, ?>>
            extends BaseSessionListFragment.Builder<BuilderType, FragmentType> {

        private Day selectedDay;

        private AgendaSubComponent agendaSubComponent;
        protected long componentId;
        private ArrayList<Track> trackList = new ArrayList<>();
        private boolean isLaneAvailable;
        private boolean isNoLaneActive;
        private boolean isSelectAllActive;

        public Builder() {
        }

        @Override
        public FragmentType build() {
            // This unchecked cast relies on the parent builder producing FragmentType.
            @SuppressWarnings("unchecked")
            FragmentType fragment = (FragmentType) super.build();
            fragment.setAgendaSubComponent(agendaSubComponent);
            fragment.setSelectedDay(selectedDay);
            fragment.setComponentId(componentId);
            fragment.setBuilderTrackList(trackList);
            fragment.setBuilderLaneAvailable(isLaneAvailable);
            fragment.setBuilderNoLaneActive(isNoLaneActive);
            fragment.setBuilderSelectAllActive(isSelectAllActive);
            return fragment;
        }

        public BuilderType agendaSubComponent(AgendaSubComponent agendaSubComponent) {
            this.agendaSubComponent = agendaSubComponent;
            return (BuilderType) this;
        }

        public BuilderType componentId(long componentId) {
            this.componentId = componentId;
            return (BuilderType) this;
        }

        public BuilderType laneAvailable(boolean laneAvailable) {
            isLaneAvailable = laneAvailable;
            return (BuilderType) this;
        }

        public BuilderType noLaneActive(boolean noLaneActive) {
            isNoLaneActive = noLaneActive;
            return (BuilderType) this;
        }

        public BuilderType selectAllActive(boolean selectAllActive) {
            isSelectAllActive = selectAllActive;
            return (BuilderType) this;
        }

        public BuilderType selectedDay(Day selectedDay) {
            this.selectedDay = selectedDay;
            return (BuilderType) this;
        }

        public BuilderType trackList(ArrayList<Track> trackList) {
            this.trackList = trackList;
            return (BuilderType) this;
        }
    }
}
