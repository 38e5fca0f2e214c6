/*
 * Runs an event-wide search screen whose results, of several kinds, share one paginated list that
 * can be filtered by lane. A submitted query goes to the presenter, which calls back through the
 * view methods here (fillItemList, setFilterLaneList, the open and show methods) to fill the list,
 * set lanes and navigate. Taps on results are routed by their search item type to detail screens,
 * presenter actions or external links. The history fragment shows whenever the query is empty and
 * is hidden once results arrive. Filters are edited in a popup against a preview adapter and reach
 * the real adapter only on Done, while lastFilterLaneList keeps lane selections across result
 * sets.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.globalsearch.GlobalSearchModule;
import com.zalviren.carbon.dagger.controller.home.events.globalsearch.GlobalSearchSubComponent;
import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.FilterItem;
import com.zalviren.carbon.model.entity.FilterLane;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.SearchHistory;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.provider.helper.FilterHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.widget.FilterPopupWindow;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.conflict.dialog.SessionConflictDialogFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.adapter.GlobalSearchAdapter;
import com.zalviren.carbon.view.home.pages.events.landing.search.history.GlobalSearchHistoryFragment;
import com.zalviren.carbon.view.home.pages.events.map.mapdetail.MapDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.PopUpMenuHelper;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GlobalSearchToolbarFragment extends BasePaginatedListFragment<GlobalSearchItem, RecyclerView,
    GlobalSearchAdapter, GlobalSearchToolbarView, GlobalSearchToolbarPresenter> implements GlobalSearchToolbarView {

  /**
   * Delay in milliseconds, passed to postDelayed, between preparing the filter popup and showing
   * it under viewPopupAnchor.
   */
  public static final int FILTER_DELAY = 150;
  /**
   * Highest deselected-lane count that has its own filter icon; above it updateFilterImage falls
   * back to the shared "plus" icon.
   */
  public static final int MAX_FILTER_NO_TRACK_IMAGE_COUNT = 9;
  /**
   * Lanes seen in earlier result sets, each with its last applied selection state; setTrackList
   * merges into it after Done and reads it back when new lanes arrive, so earlier choices carry
   * over to later searches.
   */
  private final List<FilterLane> lastFilterLaneList = new ArrayList<>();
  /**
   * Injected in initDagger and handed to the base class by initPresenter, so it stays null until
   * injection has run.
   */
  @Inject
  protected GlobalSearchToolbarPresenter presenter;

  @Inject
  protected OpenUriProvider openUriProvider;
  @Inject
  protected CarbonTelemetryListener telemetry;
  @BindView(R.id.recycler_global_search_list)
  protected RecyclerView recyclerGlobalSearchList;
  @BindView(R.id.image_filter)
  protected ImageView imageFilter;
  @BindView(R.id.text_title)
  protected TextView textTitle;
  @BindView(R.id.view_popup_anchor)
  protected View viewPopupAnchor;
  @BindView(R.id.view_options_anchor)
  protected View viewOptionsAnchor;
  @BindView(R.id.frame_global_search_state_layout)
  protected MultiStateFrameLayout multiStateFrameLayoutGlobal;
  @BindView(R.id.frame_search_history)
  protected FrameLayout frameSearchHistory;
  @BindView(R.id.frame_search_state_layout)
  protected MultiStateFrameLayout multiStateFrameLayout;
  @BindView(R.id.search_view)
  protected SearchView searchView;
  /**
   * Created on first use in getGlobalSearchSubComponent and reused after that.
   */
  private GlobalSearchSubComponent globalSearchSubComponent;
  private long eventId;
  private String timezone;
  /**
   * Set when showFilterWindow builds a popup and cleared in onDestroyView; filterList and the
   * delayed show both check it before use.
   */
  private FilterPopupWindow filterPopupWindow;

  /**
   * Submits with saveQuery true; the two-argument overload does the work.
   */
  private synchronized void search(String query) {
    search(query, true);
  }

  @Override
  protected GlobalSearchToolbarPresenter initPresenter() {
    return presenter;
  }

  @Override
  protected GlobalSearchAdapter initRecyclerAdapter() {
    // The adapter receives the timezone held when it is built. The first listener handles row taps
    // and the second handles the add action on rows.
    return new GlobalSearchAdapter(timezone, new BaseRecyclerAdapter.ItemClickListener<GlobalSearchItem>() {
      @Override
      public void onItemClicked(GlobalSearchItem item) {
        Logger.log(TAG, "onItemClicked() called with: item = [" + item + "]");
        KeyboardUtils.hideKeyboard(getBaseActivity());
        // Gives the presenter the query held by the adapter, which search sets, before any
        // navigation happens.
        presenter.saveSearchQuery(listadapter.getQuery());
        // Each branch requires both the type code and the matching class, so an item whose code
        // and class disagree matches no branch and the tap does nothing.
        if (item.getSearchItemType() == 1 && item instanceof Session) {
          Session session = (Session) item;
          telemetry.trackSessionClick(session);
          addFragmentToParent(parentBaseContainerId,
              new AgendaDetailToolbarFragment.Builder().session(session).timezone(timezone)
                  .eventId(eventId).build());
        } else if (item.getSearchItemType() == 2 && item instanceof Announcement) {
          Announcement announcement = (Announcement) item;
          executeAnnouncementOpening(announcement);
        } else if (item.getSearchItemType() == 3 && item instanceof Attendee) {
          Attendee attendee = (Attendee) item;
          telemetry.trackAttendeeClick(eventId, attendee.getId());
          // Attendees marked as friends go to connection detail through the presenter; all others
          // go through findItemForAction with true, the same call openUserDialog makes with false.
          if (attendee.isFriend()) {
            presenter.findConnectionForDetail(attendee);
          } else {
            presenter.findItemForAction(attendee, eventId, true);
          }
        } else if (item.getSearchItemType() == 4 && item instanceof Item) {
          Item item1 = (Item) item;
          telemetry.trackItemClick(item1);
          // openItem takes two callbacks: the first opens the custom detail screen for the
          // resolved item, the second only records a view in telemetry.
          ListItemHelper.openItem(getBaseActivity(), openUriProvider, item1, new OnAsyncSetter<Item>() {
                @Override
                public void onObjectResult(Item item) {
                  addFragmentToParent(parentBaseContainerId, new CustomDetailToolbarFragment.Builder()
                      .item(item).timezone(timezone).eventId(eventId).build());
                }
              },
              new OnAsyncSetter<Item>() {
                @Override
                public void onObjectResult(Item item) {
                  telemetry.trackItemView(item);
                }
              });
        } else if (item.getSearchItemType() == 5 && item instanceof SocialAccount) {
          SocialAccount account = (SocialAccount) item;
          OpenUriProvider.openUrl(getBaseActivity(), AccountHelper.getListItemOpenUrl(account.getTypeId(), account.getDetail(), true));
        } else if (item.getSearchItemType() == 6 && item instanceof Region) {
          Region region = (Region) item;
          // Regions that list maps are passed to the presenter to fetch map detail; regions
          // without maps open their detail screen directly.
          if (ListUtils.isNotEmpty(region.getMapList())) {
            presenter.fetchMapDetail(eventId, region);
          } else {
            openRegionDetail(region);
          }
        }
      }
    }, new BaseRecyclerAdapter.ItemClickListener<GlobalSearchItem>() {
      @Override
      public void onItemClicked(GlobalSearchItem item) {
        Logger.log(TAG, "onItemAddClicked() called with: item = [" + item + "]");
        KeyboardUtils.hideKeyboard(getBaseActivity());
        // Only sessions and attendees have an add action; taps on other types are ignored here.
        if (item.getSearchItemType() == 1 && item instanceof Session) {
          Session session = (Session) item;
          // When a reminder dialog applies, joining waits until the user picks one of the options
          // derived from the session start time; otherwise the session is joined at once with no
          // reminder.
          if (SessionHelper.shouldShowReminderDialog(session)) {
            ReminderHelper.showReminderDialog(ReminderHelper.getReminderOptions(session.getStartTime()), null,
                reminderOption -> updateJoinStatus(session, reminderOption));
          } else {
            updateJoinStatus(session, null);
          }
        } else if (item.getSearchItemType() == 3 && item instanceof Attendee) {
          Attendee attendee = (Attendee) item;
          presenter.findItemForAction(attendee, eventId, true);
        }
      }
    }, telemetry);
  }

  @Override
  public synchronized boolean updateItem(GlobalSearchItem item, boolean sort) {
    // After a sorted update succeeds, the list switches to the no-data state if the adapter's
    // count of real items has dropped below one, for example once the last result is removed. The
    // base result is returned unchanged.
    boolean updated = super.updateItem(item, sort);
    if (updated && sort) {
      if (listadapter.getItemCountAsItemType() < 1) {
        onNoDataState();
      }
    }
    return updated;
  }

  /**
   * Runs in order: presenter request, then the adapter query that row taps save later, then
   * history visibility. updateSearchHistoryVisibility only ever shows history, for an empty query;
   * hiding it is left to fillItemList when results arrive.
   */
  private synchronized void search(String query, boolean saveQuery) {
    Logger.log(TAG, "search() called with: query = [" + query + "], saveQuery = [" + saveQuery + "]");
    presenter.search(eventId, query, saveQuery);
    listadapter.setQuery(query);
    updateSearchHistoryVisibility(query);
  }

  /**
   * OpenUrlItemHelper may resolve the announcement to a custom detail or an agenda detail
   * fragment, and either callback pushes that fragment onto the parent container. The click is
   * tracked only in onComplete, so an open that errors is not counted.
   */
  private synchronized void executeAnnouncementOpening(Announcement announcement) {
    addDisposable(OpenUrlItemHelper.openInternalLinkItem(getBaseActivity(),
        openUriProvider, announcement, new OnAsyncSetter<CustomDetailToolbarFragment>() {
          @Override
          public void onObjectResult(CustomDetailToolbarFragment fragment) {
            addFragmentToParent(parentBaseContainerId, fragment);
          }
        }, new OnAsyncSetter<AgendaDetailToolbarFragment>() {
          @Override
          public void onObjectResult(AgendaDetailToolbarFragment fragment) {
            addFragmentToParent(parentBaseContainerId, fragment);
          }
        }).subscribeWith(new WorkerDisposableCompletableObserver(this, true) {
      @Override
      public void onComplete() {
        super.onComplete();
        telemetry.trackAnnouncementClick(announcement);
      }
    }));
  }

  /**
   * Reruns the adapter's filter with an empty constraint, so what remains depends only on the lane
   * selection held by that adapter. When filtering ends, an open popup shows the summed count of
   * selected lanes; any exception in that callback is logged, not thrown.
   */
  private synchronized void filterList(GlobalSearchAdapter listadapter) {
    listadapter.getFilter().filter("", count -> {
      try {
        int size = getActiveFilteredItemCount(listadapter.getLaneList());
        Logger.log(TAG, "onFilterComplete() called with: count = [" + count + "], size = [" + size + "]");
        if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
          filterPopupWindow.setItemCount(size);
        }
      } catch (Exception e) {
        BreadcrumbHelper.logException(TAG, "onFilterComplete: ", e);
      }
    });
  }

  /**
   * Sums the counts of selected lanes, iterating over a copy of the list. Example: lanes with
   * counts 4, 2 and 5 where only the lane with 2 is deselected give 9.
   */
  private synchronized int getActiveFilteredItemCount(List<FilterLane> laneList) {
    ArrayList<FilterLane> items = new ArrayList<>(laneList);
    int size = 0;
    for (FilterLane filterItem : items) {
      if (!filterItem.isNotSelected()) {
        size += filterItem.getCount();
      }
    }
    return size;
  }

  /**
   * Built once from the static event landing subcomponent, so the event landing component has to
   * exist before this fragment injects.
   */
  private GlobalSearchSubComponent getGlobalSearchSubComponent() {
    if (globalSearchSubComponent == null) {
      globalSearchSubComponent = EventLandingFragment.getEventLandingSubComponent()
          .createGlobalSearchSubComponent(new GlobalSearchModule());
    }
    return globalSearchSubComponent;
  }

  private void openRegionDetail(Region region) {
    addFragmentToParent(parentBaseContainerId, new RegionDetailToolbarFragment.Builder().eventId(eventId).timezone(timezone).region(region).build());
  }

  /**
   * Replaces whatever is in frame_search_history with the history fragment. A history tap sets the
   * query with submit true, which fires onQueryTextSubmit and so search, rerunning a past query
   * exactly like a typed one.
   */
  private void openSearchHistory() {
    replaceFragment(R.id.frame_search_history, new GlobalSearchHistoryFragment.Builder()
        .isInsider(true).isAnimationActive(false).eventId(eventId).itemItemClickListener(new BaseRecyclerAdapter.ItemClickListener<SearchHistory>() {
      @Override
      public void onItemClicked(SearchHistory item) {
        GlobalSearchToolbarFragment.this.searchView.setQuery(item.getQuery(), true);
      }
    }).build());
  }

  /**
   * The null check covers calls made before views are bound or after they are released; in that
   * case the state code is only logged.
   */
  private void setMultiStateFrameLayoutStateGlobal(int state) {
    Logger.log(TAG, "setMultiStateFrameLayoutStateGlobal() called with: viewState = [" + state + "]");
    if (multiStateFrameLayoutGlobal != null) {
      multiStateFrameLayoutGlobal.setViewState(state);
    } else {
      Logger.d(TAG, "multiStateFrameLayoutGlobal is null");
    }
  }

  /**
   * With init true, used for lanes supplied by the presenter, each incoming lane equal to a
   * remembered one takes its selection state, so lanes deselected earlier stay deselected. With
   * init false, used after Done in the popup, the applied lanes are merged into the remembered
   * list instead.
   */
  private void setTrackList(ArrayList<FilterLane> filterItemList, boolean init) {
    if (init) {
      // carry the last known selection state over to the incoming lanes
      if (ListUtils.isNotEmpty(filterItemList) && ListUtils.isNotEmpty(lastFilterLaneList)) {
        for (FilterLane filterItem : filterItemList) {
          for (FilterLane filterItem2 : lastFilterLaneList) {
            if (filterItem2.equals(filterItem)) {
              filterItem.setNotSelected(filterItem2.isNotSelected());
              break;
            }
          }
        }
      }
    } else {
      if (ListUtils.isNotEmpty(filterItemList)) {
        // Adds copies of the incoming lanes and then removes duplicates; the loop below then
        // overwrites each remembered lane's state from the incoming list, so whichever equal entry
        // remains holds the latest choice.
        this.lastFilterLaneList.addAll(ListUtils.copyList(filterItemList));
        ListUtils.removeDuplicates(this.lastFilterLaneList);
        if (ListUtils.isNotEmpty(this.lastFilterLaneList)) {
          for (FilterLane filterItem : lastFilterLaneList) {
            for (FilterLane filterItem2 : filterItemList) {
              if (filterItem2.equals(filterItem)) {
                filterItem.setNotSelected(filterItem2.isNotSelected());
                break;
              }
            }
          }
        }
      }
    }
    // In both modes the incoming list becomes the adapter's lane list, with its select-all status
    // set up from that list, and the filter icon is refreshed.
    FilterHelper.initSelectAllActivation(filterItemList, (LaneFilterAdapterCallback) listadapter);
    listadapter.setLaneList(filterItemList);
    updateFilterImage(filterItemList);
  }

  /**
   * Picks the icon by how many lanes are deselected. Example: 3 deselected gives ic_filter_3, 12
   * exceeds 9 and gives ic_filter_9_plus, none gives ic_filter_0. Any exception, such as a null
   * list or a failed drawable lookup, falls back to ic_filter_0.
   */
  private void updateFilterImage(ArrayList<FilterLane> filterItemList) {
    try {
      int itemCount = filterItemList.size();
      int count = 0;
      for (int i = 0; i < itemCount; i++) {
        if (filterItemList.get(i).isNotSelected()) {
          count++;
        }
      }
      String resourceName;
      if (count > MAX_FILTER_NO_TRACK_IMAGE_COUNT) {
        resourceName = "ic_filter_" + MAX_FILTER_NO_TRACK_IMAGE_COUNT + "_plus";
      } else {
        resourceName = "ic_filter_" + count;
      }
      imageFilter.setImageResource(ResourceHelper.getDrawableIdByName(resourceName));
    } catch (Exception e) {
      BreadcrumbHelper.logException(TAG, "updateFilterImage: ", e);
      imageFilter.setImageResource(R.drawable.ic_filter_0);
    }
  }

  /**
   * Marks the session as joining and refreshes its row before the presenter call, so the row
   * changes at once; a session not found in the adapter, index -1, gets no refresh.
   */
  private void updateJoinStatus(Session session, @Nullable ReminderOption reminderOption) {
    try {
      session.setJoining(true);
      if (listadapter != null) {
        int position = ListUtils.indexOf(listadapter.getItemList(), session);
        if (position != -1) {
          listadapter.postNotifyItemChanged(position);
        }
      }
    } catch (Exception e) {
      // A failure in the row update is only logged, so the presenter call below still runs.
      Logger.e(TAG, "onItemClicked: ", e);
    }
    presenter.updateJoinStatus(eventId, session, reminderOption);
  }

  private synchronized void updateSearchHistoryVisibility(String s) {
    // Text judged empty by TextUtilsFrame shows history and hides the filter icon; non-empty text
    // leaves both as they are.
    if (!TextUtilsFrame.isNotEmpty(s)) {
      frameSearchHistory.setVisibility(View.VISIBLE);
      imageFilter.setVisibility(View.GONE);
    }
  }

  @Override
  public void checkAction(final Attendee attendee) {
    Logger.log(TAG, "checkAction() called with: attendee = [" + attendee + "]");
    KeyboardUtils.hideKeyboard(getBaseActivity());
    Profile profile = attendee.getProfile();
    if (profile.isMyself()) {
      presenter.openMeWithEdit();
    } else if (!attendee.isActive()) {
      dialogManager.showDialog(new AlertDialogBuilder()
          .title(ResourceHelper.getFormattedString(R.string.contact_holder, profile.getFirstName())).positiveButtonText(R.string.send)
          .hasEditText(true).cancelable(false).editTextInputPostListener(new ActionItem.OnEditTextInputPostListener() {
            @Override
            public void OnEditTextInputPost(String input) {
              Logger.log(TAG, "OnEditTextInputPost() called with: input = [" + input + "]");
              // Empty input sends nothing and shows a snackbar error instead.
              if (TextUtilsFrame.isNotEmpty(input)) {
                presenter.contactAttendee(eventId, attendee.getId(), input);
              } else {
                showSnackbarError(R.string.contact_no_input_error);
              }
            }
          }).editTextHint(ResourceHelper.getString(R.string.message_hint))
          .negativeClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Logger.log(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
            }
          }));
    } else if (attendee.isFriend()) {
      presenter.removeConnection(profile.getUserId());
    } else if (attendee.isPending() && attendee.isSourceMyself()) {
      presenter.removeConnection(profile.getUserId());
    } else {
      presenter.addConnection(profile.getUserId());
    }
  }

  @Override
  public synchronized void fillItemList(ArrayList<GlobalSearchItem> list) {
    // Arriving results replace the history panel, and the filter icon is shown only when the list
    // has items; both happen before the base class fills the list.
    frameSearchHistory.setVisibility(View.GONE);
    imageFilter.setVisibility(ListUtils.isNotEmpty(list) ? View.VISIBLE : View.GONE);
    super.fillItemList(list);
  }

  @Override
  public int getAttendeeCount() {
    // Casts the long total to int, so a total outside the int range would wrap.
    return (int) getTotalItemCount();
  }

  @Override
  public ArrayList<FilterLane> getFilterLaneList() {
    return ListUtils.copyList(listadapter.getLaneList());
  }

  @Override
  public long getTotalItemCount() {
    // Returns the adapter's attendee count, which setTotalItemCount keeps in step, and falls back
    // to the base count only while no adapter exists.
    if (listadapter != null) {
      return listadapter.getAttendeeItemCount();
    }
    return super.getTotalItemCount();
  }

  @Override
  public ArrayList<GlobalSearchItem> getWholeItemList() {
    return new ArrayList<>(listadapter.getWholeItemList());
  }

  @Override
  public void goToHome() {
    // Starts HomeActivity with clearTask set, leaving this screen behind.
    new HomeActivity.Builder().clearTask(true).start(getBaseActivity());
  }

  @Override
  public int initBackStackCountLimitOnBackPress() {
    return 1;
  }

  @Override
  protected GlobalSearchToolbarView initBaseView() {
    return this;
  }

  @Override
  protected void initDagger() {
    // Base injection runs first; the search subcomponent then injects presenter, openUriProvider
    // and telemetry.
    super.initDagger();
    getGlobalSearchSubComponent().inject(this);
  }

  @Override
  protected int initLayoutId() {
    return R.layout.fragment_search_global;
  }

  @Override
  protected MultiStateFrameLayout initMultiStateLayout() {
    multiStateFrameLayout.setNoDataIcon(-1);
    multiStateFrameLayout.setNoDataText(ResourceHelper.getString(R.string.search_global_no_data));
    return multiStateFrameLayout;
  }

  @Override
  protected RecyclerView initRecyclerView() {
    return recyclerGlobalSearchList;
  }

  @Override
  public void onContentState() {
    super.onContentState();
    // Also switches the outer global layout, with its own state code; onLoadState and
    // onLoadMoreState pass their own codes the same way.
    setMultiStateFrameLayoutStateGlobal(0);
  }

  @Override
  public void onDestroyView() {
    // Dismisses the popup and clears the field, so the delayed show in showFilterWindow finds null
    // and does not show it on a destroyed view.
    KeyboardUtils.hideKeyboard(getBaseActivity());
    if (filterPopupWindow != null) {
      filterPopupWindow.dismiss();
      filterPopupWindow = null;
    }
    super.onDestroyView();
  }

  @OnClick(R.id.image_back)
  protected void onImageBackClick() {
    Logger.log(TAG, "onImageBackClick() called");
    activityBackPress();
  }

  @OnClick(R.id.image_filter)
  protected synchronized void onImageFilterClick() {
    KeyboardUtils.hideKeyboard(getBaseActivity());
    // Hands the presenter a copy of the current lanes to fetch popup properties for.
    ArrayList<FilterLane> laneList = ListUtils.copyList(listadapter.getLaneList());
    presenter.executeFetchingFilterPopUpProperties(laneList);
  }

  @OnClick(R.id.image_options)
  protected void onImageOptionsClick() {
    Logger.log(TAG, "onImageOptionsClick() called");
    PopUpMenuHelper.showPopupMenu(viewOptionsAnchor, R.menu.menu_clear_search_history,
        new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            // Only action_clear is handled and consumed; any other menu id returns false.
            if (item.getItemId() == R.id.action_clear) {
              presenter.clearSearchHistory();
              return true;
            }
            return false;
          }
        });
  }

  @Override
  public void onLoadMoreState() {
    setMultiStateFrameLayoutStateGlobal(3);
  }

  @Override
  public void onLoadState() {
    setMultiStateFrameLayoutStateGlobal(2);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The search environment is prepared before the query listener is attached and history is
    // opened; the content state is set last.
    presenter.prepareSearchEnvironment(eventId);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        KeyboardUtils.hideKeyboard(getBaseActivity());
        search(query);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        // Typing never searches, only submit does; clearing the text brings history back.
        if (!TextUtilsFrame.isNotEmpty(s)) {
          updateSearchHistoryVisibility(s);
        }
        // Returning false lets SearchView handle the change in its default way.
        return false;
      }
    });
    openSearchHistory();
    onContentState();
  }

  @Override
  public void openConnectionDetail(long connectionId) {
    addFragmentToParent(parentBaseContainerId, new ConnectionDetailToolbarFragment.Builder()
        .parentBaseContainerId(parentBaseContainerId).connectionId(connectionId)
        .timezone(timezone).build());
  }

  @Override
  public void openMapDetail(long componentId, Region region, Map selectedMap, long eventId, String timezone) {
    // Uses the eventId and timezone passed in, not the fragment's fields, and keeps only the ids
    // of the selected map and region.
    addFragmentToParent(parentBaseContainerId, new MapDetailToolbarFragment.Builder()
        .eventLandingSubComponent(EventLandingFragment.getEventLandingSubComponent()).componentId(componentId)
        .eventId(eventId).timezone(timezone).selectedMapId(selectedMap.getId())
        .selectedRegionId(region.getId()).build());
  }

  @Override
  public void openUserDialog(Attendee item, long attendeeId) {
    new ProfileDialogFragment.Builder()
        .profile(item.getProfile())
        .attendeeId(attendeeId)
        .eventId(eventId)
        .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
          @Override
          public void onItemClicked(Profile item1) {
            Logger.log(TAG, "onItemClicked() called with: profile = [" + item1 + "]");
            // The dialog's action reuses findItemForAction but passes false, while the list tap
            // passes true.
            presenter.findItemForAction(item, eventId, false);
          }
        }).show();
  }

  @Override
  protected View postCreateView(View view) {
    View parent = super.postCreateView(view);
    textTitle.setText(ResourceHelper.getString(R.string.search_title));
    return parent;
  }

  @Override
  public void setAttendeeCount(int totalItemCount) {
    setTotalItemCount(totalItemCount);
  }

  @Override
  public void setFilterLaneList(ArrayList<FilterLane> filterItemList) {
    // Lanes from the presenter go through setTrackList in init mode so remembered selections are
    // applied to them.
    setTrackList(filterItemList, true);
  }

  @Override
  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  @Override
  public void setTotalItemCount(long totalItemCount) {
    // Mirrors the total into the adapter, where getTotalItemCount reads it back.
    super.setTotalItemCount(totalItemCount);
    if (listadapter != null) {
      listadapter.setAttendeeItemCount(totalItemCount);
    }
  }

  @Override
  public synchronized void showFilterWindow(ArrayList<FilterLane> customTrackList, long value) {
    // Builds the popup inside a Single that is subscribed and observed on the main thread, so
    // adapter reads and popup creation run on the UI thread.
    Single<GlobalSearchAdapter> single = Single.create(new SingleOnSubscribe<GlobalSearchAdapter>() {
      @Override
      public void subscribe(SingleEmitter<GlobalSearchAdapter> emitter) throws Exception {
        // A snapshot of the real adapter's lanes and flags, taken before any edits; the Done
        // handler merges the popup's result into this snapshot.
        ArrayList<FilterLane> oldFilterLaneList = ListUtils.copyList(listadapter.getLaneList());
        boolean laneAvailable = listadapter.isLaneAvailable();
        boolean noLaneActive = listadapter.isNoLaneActive();
        boolean selectAllActive = listadapter.isSelectAllActive();

        ArrayList<GlobalSearchItem> itemList = new ArrayList<>(listadapter.getWholeItemList());
        // Counts each result against every lane with the same component id, adding one per match;
        // items of type -1 or 3 are skipped. Example: two results with component id 7 add 2 to
        // that lane's count.
        for (GlobalSearchItem globalSearchItem : itemList) {
          if (globalSearchItem.getSearchItemType() == -1
              || globalSearchItem.getSearchItemType() == 3) {
            continue;
          }
          for (FilterLane lane : customTrackList) {
            if (globalSearchItem.getComponentId() == lane.getComponentId()) {
              lane.setCount(lane.getCount() + 1);
            }
          }
        }
        ArrayList<FilterLane> finalList = ListUtils.copyList(customTrackList);
        // A preview adapter without click listeners gets the same flags, lanes and items, so
        // toggles in the popup filter only the preview and leave the visible list as it is until
        // Done.
        GlobalSearchAdapter listAdapter = new GlobalSearchAdapter(timezone, null, null, telemetry);
        listAdapter.setLaneAvailable(laneAvailable);
        listAdapter.setSelectAllActive(selectAllActive);
        listAdapter.setNoLaneActive(noLaneActive);
        listAdapter.setLaneList(finalList);
        listAdapter.swapItems(itemList);
        filterPopupWindow = new FilterPopupWindow(new FilterPopupWindow.Builder()
            .context(getBaseActivity())
            .title(ResourceHelper.getString(R.string.items))
            .count(getActiveFilteredItemCount(finalList))
            .addInnerFilterList(new FilterPopupWindow.InnerFilterListHolder(new ArrayList<>(customTrackList),
                ResourceHelper.getString(R.string.features), new FilterPopupWindow.OnCheckStatusCallback() {
                  @Override
                  public void onCheckStatusChanged(FilterPopupWindow.InnerFilterListHolder innerFilterListHolder, FilterLane item, int index, boolean isChecked) {
                    Logger.log(TAG, "onCheckStatusChanged() called with: innerFilterListHolder = [" + innerFilterListHolder + "], item = [" + item + "], position = [" + index + "], status = [" + isChecked + "]");
                    FilterHelper.onCheckStatusChanged(innerFilterListHolder, item, index, isChecked,
                        listAdapter, customTrackList, filterPopupWindow);
                    filterList(listAdapter);
                  }
                }, new FilterPopupWindow.OnSelectAllToggleClickedCallback() {
                  @Override
                  public void onSelectAllToggleClicked(FilterPopupWindow.InnerFilterListHolder innerFilterListHolder) {
                    Logger.log(TAG, "onSelectAllToggleClicked() called with: innerFilterListHolder = [" + innerFilterListHolder + "]");
                    FilterHelper.checkSelectAll(innerFilterListHolder, customTrackList,
                        listAdapter, filterPopupWindow);
                    filterList(listAdapter);
                  }
                })
            )
            .doneClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Logger.log(TAG, "onClick() done called with: v = [" + v + "]");
                ArrayList<FilterLane> newList = new ArrayList<>(listAdapter.getLaneList());
                // Snapshot lanes missing from the preview's lane list become deselected; every
                // other snapshot lane takes the state of its equal in the preview.
                for (FilterItem filterItem : oldFilterLaneList) {
                  if (!newList.contains(filterItem)) {
                    filterItem.setNotSelected(true);
                  } else {
                    for (FilterItem filterItem2 : newList) {
                      if (filterItem2.equals(filterItem)) {
                        filterItem.setNotSelected(filterItem2.isNotSelected());
                        break;
                      }
                    }
                  }
                }
                // Applies the merged snapshot in non-init mode, so it is also remembered, then
                // refilters the real adapter, scrolls to the top and clears the load-more finished
                // flag.
                setTrackList(new ArrayList<>(oldFilterLaneList), false);
                filterList(listadapter);
                scrollToTop();
                presenter.setLoadMoreFinished(false);
              }
            })
            .cancelClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Cancel only logs, so the snapshot is never applied and the visible list stays
                // unchanged.
                Logger.log(TAG, "onClick() cancel called with: v = [" + v + "]");
              }
            }).build());
        emitter.onSuccess(listAdapter);
      }
    });
    addDisposable(single
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new WorkerDisposableSingleObserver<GlobalSearchAdapter>(this, true) {
          @Override
          public void onSuccess(GlobalSearchAdapter listAdapter) {
            super.onSuccess(listAdapter);
            // Runs the preview filter once so the popup's count matches the current selection.
            filterList(listAdapter);
            filterPopupWindow.setTagDrawableVisible(false);
            // Shows the popup after FILTER_DELAY, and only if it still exists and the anchor is
            // still attached, since the view may be destroyed in between.
            viewPopupAnchor.postDelayed(() -> {
              if (filterPopupWindow != null && viewPopupAnchor != null && viewPopupAnchor.isAttachedToWindow()) {
                filterPopupWindow.showAsDropDown(viewPopupAnchor);
              }
            }, FILTER_DELAY);
          }
        }));
  }

  @Override
  public void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList) {
    new SessionConflictDialogFragment.Builder()
        .setTitle(title)
        .setDescription(message)
        .setSessionList(sessionList)
        .setTimezone(timezone)
        .show();
  }

  @Override
  public void showSessionJoinErrorDialog(String title, String message) {
    dialogManager.showDialog(new AlertDialogBuilder()
        .title(!TextUtilsFrame.isNotEmpty(title) ? ResourceHelper.getString(R.string.session_join_error) : title)
        .message(message)
        .positiveButtonText(R.string.ok)
        .positiveClickListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Logger.log(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
          }
        }));
  }

  @Override
  protected List<VariableHolder> willSaveVariables() {
    // Registers eventId and timezone, each with a setter, so the base class can write saved values
    // back after the fragment is recreated; the Builder sets them only when the fragment is first
    // built.
    List<VariableHolder> variableHolders = super.willSaveVariables();
    variableHolders.add(new VariableHolder(eventId, new OnAsyncSetter() {
      @Override
      public void onObjectResult(Object object) {
        eventId = (long) object;
      }
    }));
    variableHolders.add(new VariableHolder(timezone, new OnAsyncSetter() {
      @Override
      public void onObjectResult(Object object) {
        timezone = (String) object;
      }
    }));
    return variableHolders;
  }

  /**
   * Sets eventId and timezone straight onto the instance after the base build, without going
   * through fragment arguments.
   */
  public static class Builder extends BaseFragment.CoreBuilder<Builder, GlobalSearchToolbarFragment> {

    private long eventId;
    private String timezone;

    public Builder eventId(long eventId) {
      this.eventId = eventId;
      return this;
    }

    public Builder timezone(String timezone) {
      this.timezone = timezone;
      return this;
    }

    @Override
    public GlobalSearchToolbarFragment build() {
      GlobalSearchToolbarFragment fragment = super.build();
      fragment.eventId = eventId;
      fragment.timezone = timezone;
      return fragment;
    }

    @Override
    protected Class<GlobalSearchToolbarFragment> initClass() {
      return GlobalSearchToolbarFragment.class;
    }
  }

}
