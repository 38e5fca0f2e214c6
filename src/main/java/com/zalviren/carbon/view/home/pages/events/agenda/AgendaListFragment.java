/*
 * Agenda list for an event landing, with day tabs and a lane filter. initDagger injects the
 * presenter through an agenda subcomponent, creating one from EventLandingFragment's subcomponent
 * when none was supplied. onViewCreated finds the tab bar and filter icon: selecting a tab sets
 * the current day from the Day stored in the tab's tag, and the icon opens the filter popup. The
 * first fillItemList that produces tabs builds them and the sorted lane list from the sessions;
 * later calls only pass the list to the base fill. Check changes in the popup go through
 * FilterHelper to listadapter, and Done calls filterList.
 */
package com.zalviren.carbon.view.home.pages.events.agenda;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.provider.helper.CalendarHelper;
import com.zalviren.carbon.provider.widget.FilterPopupWindow;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListFragment;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListPresenter;
import com.zalviren.carbon.view.home.pages.events.agenda.base.BaseAgendaListView;
import com.zalviren.carbon.view.home.pages.events.conflict.dialog.SessionConflictDialogFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.provider.helper.FilterHelper;
import com.drarerex.frame.model.Day;
import com.drarerex.frame.provider.utils.DateHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;

import javax.inject.Inject;

/**
 * The agenda of a SCHEDULE component, as the event landing opens it: a tab for each day of its
 * sessions (picking one shows that day) and a filter of the sessions' tracks ("lanes").
 */
public class AgendaListFragment extends BaseAgendaListFragment<BaseAgendaListView, BaseAgendaListPresenter<BaseAgendaListView>>
        implements BaseAgendaListView {

    /**
     * Filled by agendaSubComponent.inject(this) in initDagger and returned as-is by initPresenter.
     */
    @Inject
    protected BaseAgendaListPresenter<BaseAgendaListView> agendaListPresenter;

    protected TabLayout tabLayoutDays;
    protected ImageView imageFilter;
    protected FilterPopupWindow filterPopupWindow;

    @Override
    protected void initDagger() {
        super.initDagger();
        // A subcomponent set earlier is kept. Otherwise one is created from the event landing's
        // subcomponent, which must exist at that point.
        if (agendaSubComponent == null) {
            agendaSubComponent = EventLandingFragment.getEventLandingSubComponent().createAgendaSubComponent(new AgendaModule());
        }
        agendaSubComponent.inject(this);
    }

    @Override
    protected BaseAgendaListPresenter<BaseAgendaListView> initPresenter() {
        return agendaListPresenter;
    }

    @Override
    protected BaseAgendaListView initBaseView() {
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayoutDays = view.findViewById(R.id.tab_layout_days);
        imageFilter = view.findViewById(R.id.imageFilter);
        tabLayoutDays.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab's tag is the Day set when the tabs were built in fillItemList.
                setCurrentDay((Day) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        imageFilter.setOnClickListener(v -> showLaneFilter());
    }

    /**
     * The first list sets up the day tabs (the first day is shown) and the lanes (all selected);
     * later lists keep the choice.
     */
    @Override
    public synchronized void fillItemList(ArrayList<Session> list) {
        // An empty tab bar marks the first list. If a list adds no tabs, because it has no item of
        // type 2, the next list runs this setup again.
        if (tabLayoutDays.getTabCount() == 0) {
            ArrayList<LocalDate> dates = new ArrayList<>();
            ArrayList<Track> tracks = new ArrayList<>();
            for (Session session : list) {
                // Only items whose list item type is 2 are read; all others are skipped.
                if (session.getListItemType() != 2) continue;
                // The start time is read in the agenda's timezone, so the calendar day, and so the
                // tab, depends on that timezone.
                Day day = new Day(DateHelper.toDateTime(session.getStartTime(), timezone));
                // Days are compared as LocalDate. Sessions at Mon 9:00, Mon 14:00 and Tue 10:00
                // give two tabs, ordered by each day's first appearance in the list.
                if (!dates.contains(CalendarHelper.getLocalDateFromDay(day))) {
                    dates.add(CalendarHelper.getLocalDateFromDay(day));
                    tabLayoutDays.addTab(tabLayoutDays.newTab().setTag(day).setText(DateHelper.format(day.getDateTime(), "EEE, MMM d")));
                }
                for (Track track : session.getTracks()) {
                    // Lanes are deduplicated by equals across all sessions.
                    if (!tracks.contains(track)) tracks.add(track);
                }
            }
            // The day bar shows only with two or more days; one day hides it.
            tabLayoutDays.setVisibility(dates.size() > 1 ? View.VISIBLE : View.GONE);
            // Lanes are sorted by order value; List.sort is stable, so lanes with equal values
            // keep their first-seen order.
            tracks.sort(Comparator.comparingInt(Track::getOrderValue));
            trackList = tracks;
            setLaneAvailable(FilterHelper.isFilterAvailable(tracks));
            // Every lane starts selected, matching the javadoc's "all selected".
            setNoLaneActive(true);
            setSelectAllActive(true);
            listadapter.setLaneList(tracks);
            imageFilter.setVisibility(FilterHelper.isFilterAvailable(tracks) ? View.VISIBLE : View.GONE);
        }
        // Every call, first or later, ends in the base fill.
        super.fillItemList(list);
    }

    /**
     * A check box per track; a change applies to the list's lanes, Done shows the list they leave.
     */
    private void showLaneFilter() {
        // A new popup is built on each tap. The lambdas read the filterPopupWindow field when they
        // run, after this assignment, so they see this popup.
        filterPopupWindow = new FilterPopupWindow(new FilterPopupWindow.Builder()
                .context(getBaseActivity())
                .addInnerFilterList(new FilterPopupWindow.InnerFilterListHolder(trackList, null,
                        (holder, item, position, isChecked) -> FilterHelper.onCheckStatusChanged(holder, item, position, isChecked, listadapter, trackList, filterPopupWindow),
                        holder -> FilterHelper.checkSelectAll(holder, trackList, listadapter, filterPopupWindow)))
                .count(listadapter.getItemCountAsItemType())
                .doneClickListener(v -> filterList())
                .build());
        // Anchored below the filter icon.
        filterPopupWindow.showAsDropDown(imageFilter);
    }

    @Override
    public void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList) {
        // The conflict dialog formats the sessions in this agenda's timezone.
        new SessionConflictDialogFragment.Builder()
                .setTitle(title)
                .setDescription(message)
                .setSessionList(sessionList)
                .setTimezone(timezone)
                .show();
    }

    /**
     * Adds only the concrete class; every other option comes from the base builder.
     */
    public static class Builder extends BaseAgendaListFragment.Builder<Builder, AgendaListFragment> {

        @Override
        protected Class<AgendaListFragment> initClass() {
            return AgendaListFragment.class;
        }
    }
}
