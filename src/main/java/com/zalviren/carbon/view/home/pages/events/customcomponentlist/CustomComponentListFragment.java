/*
 * Shows the items of one event component as a searchable list that can be narrowed by lanes and a
 * favorite toggle chosen in a popup. The Builder sets the component id, event id, timezone and
 * landing subcomponent on the instance. initDagger then derives the list subcomponent from the
 * landing one and injects the presenter. onViewCreated and onRetry ask the presenter to load the
 * component, and the view methods fillItemList and setupTitle take the loaded items and lanes.
 * Every refresh goes through the adapter's Filter, whose completion callback switches the inner
 * state layout and updates the popup's count. Filter changes are made on a cloned adapter inside
 * the popup and copied to the real adapter only when the user taps done.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import android.os.Bundle;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.FilterLane;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.FilterHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.widget.FilterPopupWindow;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.CustomListAdapter;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CustomComponentListFragment extends BaseListFragment<Item, RecyclerView, CustomListAdapter, CustomComponentListView, CustomComponentListPresenter> implements CustomComponentListView {
    /**
     * Highest deselected-lane count that has its own drawable; above it the "_plus" drawable is
     * used, so 12 deselected lanes give ic_filter_9_plus.
     */
    public static final int MAX_FILTER_NO_TRACK_IMAGE_COUNT = 9;
    /**
     * Milliseconds the popup waits after the cloned adapter starts filtering before it is shown at
     * the anchor.
     */
    public static final int FILTER_DELAY = 150;
    @BindView(R.id.recycler)
    protected RecyclerView recyclerView;
    @BindView(R.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;
    /**
     * Holds the list's content, no-data and error states; the outer layout is the one handed to
     * the base class in initMultiStateLayout.
     */
    @BindView(R.id.multiStateFrameLayoutInner)
    protected MultiStateFrameLayout multiStateFrameLayoutInner;
    @BindView(R.id.textTitle)
    protected TextView textTitle;
    @BindView(R.id.imageFilter)
    protected ImageView imageFilter;
    @BindView(R.id.searchView)
    protected SearchView searchView;
    /**
     * Anchor view that the filter popup drops down from.
     */
    @BindView(R.id.viewPopupAnchor)
    protected View viewPopupAnchor;

    /**
     * Injected through the list subcomponent in initDagger and returned to the base class from
     * initPresenter.
     */
    @Inject
    protected CustomComponentListPresenter presenter;
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;
    /**
     * The component whose items are listed. It is set by the Builder, kept across recreation by
     * willSaveVariables, and compared with each item's component id in updateItem.
     */
    private long componentId;
    /**
     * Created lazily from the landing subcomponent and then reused; it is also handed to the
     * detail fragment.
     */
    private CustomListSubComponent customListSubComponent;
    private String timezone;
    /**
     * May be null when the Builder got none; getEventLandingSubComponent then falls back to the
     * static one from EventLandingFragment.
     */
    private EventLandingSubComponent eventLandingSubComponent;
    /**
     * Rebuilt on each tap of the filter icon. onFilterComplete feeds it item counts while it is
     * showing, and onDestroyView dismisses it.
     */
    private FilterPopupWindow filterPopupWindow;
    private long eventId;

    // Picks the filter icon by the number of deselected lanes, or the favorite icon
    private void updateFilterImage(boolean filtered, ArrayList<Category> laneList, boolean favoriteSelected) {
        // Any exception, for example from the by-name drawable lookup or a null lane list, is
        // logged and leaves the plain unfiltered icon.
        try {
            // A selected favorite filter wins over the lane count.
            if (favoriteSelected) {
                imageFilter.setImageResource(R.drawable.ic_filter_1);
                return;
            }
            if (filtered) {
                int count = 0;
                // Counts the deselected lanes; for example, 3 unchecked lanes out of 5 give the
                // name ic_filter_3.
                for (int i = 0; i < laneList.size(); i++)
                    if (laneList.get(i).isNotSelected()) count++;
                String filterString;
                if (count > MAX_FILTER_NO_TRACK_IMAGE_COUNT)
                    filterString = "ic_filter_" + MAX_FILTER_NO_TRACK_IMAGE_COUNT + "_plus";
                else
                    filterString = "ic_filter_" + count;
                // The drawable is resolved by name at runtime, so every name that can be built
                // here, from ic_filter_0 to ic_filter_9 plus ic_filter_9_plus, must exist as a
                // resource.
                imageFilter.setImageResource(ResourceHelper.getDrawableId(filterString));
            } else {
                imageFilter.setImageResource(R.drawable.ic_filter_0);
            }
        } catch (Exception e) {
            BreadcrumbHelper.logException(TAG, "updateFilterImage: ", e);
            imageFilter.setImageResource(R.drawable.ic_filter_0);
        }
    }

    /**
     * Looks the component up by componentId on every call. When it is not found, the list is
     * treated as simple.
     */
    private synchronized boolean isSimpleList() {
        Component component = ComponentHelper.getComponent(componentId);
        if (component != null) {
            return component.isSimpleList();
        }
        return true;
    }

    /**
     * A simple list gets a white background, no padding and clipToPadding true. Any other list
     * gets the window background, top and bottom padding and clipToPadding false, so rows can
     * scroll through the padded area. Nothing happens before the RecyclerView is bound.
     */
    private synchronized void setupRecyclerViewAccordingly() {
        if (recyclerView != null) {
            boolean simpleList = isSimpleList();
            recyclerView.setBackgroundColor(ResourceHelper.getColor(simpleList ? R.color.white : R.color.window_background));
            recyclerView.setClipToPadding(simpleList);
            recyclerView.setPadding(
                    0,
                    simpleList ? 0 : ResourceHelper.getDimension(R.dimen.space_between_content_areas),
                    0,
                    simpleList ? 0 : ResourceHelper.getDimension(R.dimen.activity_vertical_margin)
            );
        }
    }

    /**
     * The overloads default to an empty query and the fragment's own adapter.
     */
    private synchronized void filterList() {
        filterList("");
    }

    private synchronized void filterList(String query) {
        filterList(query, listadapter);
    }

    private synchronized void filterList(CustomListAdapter adapter) {
        filterList("", adapter);
    }

    private synchronized void filterList(String query, CustomListAdapter adapter) {
        // Any query that isNotEmpty rejects becomes an empty string before it reaches the filter.
        if (!TextUtilsFrame.isNotEmpty(query)) {
            query = "";
        }

        final String finalQuery = query;

        // Android's Filter does its filtering off the calling thread and calls this listener once
        // the results are published, so the item count is read here and not right after filter().
        adapter.getFilter().filter(finalQuery, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                try {
                    int size = adapter.getItemCount();
                    Logger.d(TAG, "onFilterComplete() called with: size = [" + size + "] count = [" + count + "]");
                    // Only the fragment's own adapter drives the inner state layout; the popup's
                    // clone adapter only updates the popup count below. For example, a result of 0
                    // items shows the no-data state.
                    if (adapter == listadapter) {
                        if (size <= 0) {
                            onNoDataStateInner();
                        } else {
                            onContentStateInner();
                        }
                    }

                    // This runs for whichever adapter finished filtering, as long as the popup is
                    // visible.
                    if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
                        filterPopupWindow.setItemCount(size);
                    }
                } catch (Exception e) {
                    BreadcrumbHelper.logException(TAG, "onFilterComplete: ", e);
                }
            }
        });
    }

    /**
     * The first call also resolves the landing subcomponent, so that one must be available at that
     * point.
     */
    private CustomListSubComponent getCustomListSubComponent() {
        if (customListSubComponent == null) {
            customListSubComponent = getEventLandingSubComponent().createCustomListSubComponent(new CustomListModule());
        }
        return customListSubComponent;
    }

    /**
     * Falls back to the static landing subcomponent only when none was set, which is the case
     * after the fragment is recreated because this field is not saved.
     */
    private EventLandingSubComponent getEventLandingSubComponent() {
        if (eventLandingSubComponent == null) {
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent();
        }
        return eventLandingSubComponent;
    }

    @Override
    protected CustomComponentListPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_custom_component_list;
    }

    /**
     * Only a simple list gets the base class decoration; any other list returns null and gets
     * none.
     */
    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        if (isSimpleList()) {
            return super.initItemDecoration();
        }
        return null;
    }

    @Override
    public void onNoDataStateInner() {
        setViewStateInner(4);
    }

    private void setViewStateInner(int viewState) {
        multiStateFrameLayoutInner.setViewState(viewState);
    }

    @Override
    public void onContentStateInner() {
        setViewStateInner(0);
    }

    /**
     * The base class's no-data state is sent to the inner layout instead of the outer one.
     */
    @Override
    public void onNoDataState() {
        onNoDataStateInner();
    }

    /**
     * isSimpleList is read once here, so the adapter's row style is fixed when the adapter is
     * created.
     */
    @Override
    protected CustomListAdapter initRecyclerAdapter() {
        return new CustomListAdapter(new BaseRecyclerAdapter.ItemClickListener<Item>() {
            @Override
            public void onItemClicked(Item item) {
                Logger.d(TAG, "onItemClicked() called with: item = [" + item + "]");
                telemetry.trackItemClick(item);
                // The keyboard is hidden before the item opens.
                KeyboardUtils.hideKeyboardForView(getBaseActivity(), searchView);
                // openItem is given two setters: the first receives an item to show in a
                // CustomDetailToolbarFragment in the outer frame, and the second receives an item
                // to report to telemetry as viewed.
                ListItemHelper.openItem(getBaseActivity(), openUriProvider, item, new OnAsyncSetter<Item>() {
                    @Override
                    public void onObjectResult(Item result) {
                        // The detail fragment shares this list's subcomponent, timezone and event
                        // id.
                        addFragment(R.id.frame_custom_list_outer, new CustomDetailToolbarFragment.Builder()
                                .item(result)
                                .customListSubComponent(customListSubComponent)
                                .timezone(timezone)
                                .eventId(eventId)
                                .build()
                        );
                    }
                }, new OnAsyncSetter<Item>() {
                    @Override
                    public void onObjectResult(Item result) {
                        telemetry.trackItemView(result);
                    }
                });
            }
        }, isSimpleList());
    }

    @Override
    public synchronized boolean updateItem(Item item, boolean isRemoved) {
        // The base class updates or removes an item that is already in the list; a false result
        // with no removal means the item is new to the list.
        boolean isUpdated = super.updateItem(item, isRemoved);
        // A new item of this component is inserted at its order position
        if (!isUpdated && !isRemoved && item != null) {
            try {
                // The item is inserted only if it belongs to this component. The index is clamped
                // to the list size, so order value 7 in a 4-item list inserts at index 4, the end.
                // The presenter's executeOrder runs after the insert.
                if (item.getComponentId() == componentId && listadapter != null) {
                    int itemCount = listadapter.getItemCount();
                    listadapter.insertItem(item, Math.min(item.getOrderValue(), itemCount));
                    presenter.executeOrder();
                    return true;
                }
            } catch (Exception e) {
                Logger.e(TAG, "updateItem: ", e);
                // On failure the base class's false result is returned.
                return isUpdated;
            }
        }
        // Removals, and items the base class did not find and that were not inserted above, end
        // here.
        if (!isUpdated || isRemoved) {
            return isUpdated;
        }
        // An updated item is moved to its new order position
        try {
            if (listadapter != null) {
                int itemCount = listadapter.getItemCount();
                boolean isMoved;
                // Locking on the adapter keeps the move on its whole item list atomic with respect
                // to any other code that synchronizes on the same adapter.
                synchronized (listadapter) {
                    // The target index is clamped the same way, for example min(5, 8) = 5.
                    // executeOrder runs only when moveItem reports that the item actually moved.
                    isMoved = ListUtils.moveItem(listadapter.getWholeItemList(), item, Math.min(itemCount, item.getOrderValue()));
                }
                if (isMoved) {
                    presenter.executeOrder();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateItem: ", e);
        }
        return isUpdated;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        getCustomListSubComponent().inject(this);
    }

    @Override
    protected CustomComponentListView initBaseView() {
        return this;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // A retry on the inner layout also reaches onRetry, while the outer layout goes to the
        // base class.
        multiStateFrameLayoutInner.setRetryListener(this);
        return multiStateFrameLayout;
    }

    @OnClick(R.id.imageBack)
    public void onImageBackClick() {
        Logger.d(TAG, "onImageBackClick() called");
        activityBackPress();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts before the padding setup; both use componentId, so it must already be set
        // by the Builder or restored.
        presenter.executeCustomListComponent(componentId);
        setupRecyclerViewAccordingly();
    }

    @Override
    public synchronized void fillItemList(ArrayList<Item> items) {
        super.fillItemList(items);
        filterList();
    }

    @Override
    public void onRetry() {
        // A retry reloads the whole component.
        super.onRetry();
        presenter.executeCustomListComponent(componentId);
    }

    @Override
    public void onErrorStateInner() {
        setViewStateInner(1);
    }

    @Override
    public void onErrorState() {
        onErrorStateInner();
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> outList = super.willSaveVariables();

        outList.add(new VariableHolder(componentId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                // The saved long comes back as an Object and is unboxed through a Long cast, as is
                // eventId below.
                componentId = (Long) object;
            }
        }));
        outList.add(new VariableHolder(timezone, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                timezone = (String) object;
            }
        }));
        outList.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object object) {
                eventId = (Long) object;
            }
        }));
        return outList;
    }

    @Override
    public void setupTitle(final String title, ArrayList<Category> laneList, boolean isFavoriteExist) {
        Logger.d(TAG, "setupTitle() called with: title = [" + title + "], categoryList = [" + laneList + "], isFavoriteExist = [" + isFavoriteExist + "]");
        textTitle.setText(title);
        ListUtils.prepareList(laneList);

        multiStateFrameLayoutInner.setNoDataIcon(-1);
        // The no-data text is formatted with the component title.
        multiStateFrameLayoutInner.setNoDataText(ResourceHelper.getString(R.string.no_data_text_global, title));

        setupSearchView(title);

        // The filter icon and the adapter's lane mode are shown only when the lanes offer a filter
        // or a favorite exists. With neither, no click listener is set.
        boolean isLaneAvailable = FilterHelper.isFilterAvailable(laneList) || isFavoriteExist;
        imageFilter.setVisibility(isLaneAvailable ? View.VISIBLE : View.GONE);
        listadapter.setLaneAvailable(isLaneAvailable);

        // The saved favorite choice for this component is put on the adapter before any filtering.
        boolean isFavoriteSelected = FilterHelper.checkIfFavoriteSelected(componentId, isFavoriteExist);
        listadapter.setFavoriteEnabled(isFavoriteSelected);

        if (isLaneAvailable) {
            // Applies the saved lane filter of this component to laneList. The returned flag
            // becomes the filtered argument of updateFilterImage.
            boolean isAnyFilterSelected = FilterHelper.updateCategoryListDependsFilter(laneList, componentId);
            FilterHelper.initSelectAllActivation(laneList, (LaneFilterAdapterCallback) listadapter);
            // The no-lane flag is cleared first and then set to true only when the holder's
            // no-track category exists and is selected.
            listadapter.setNoLaneActive(false);
            FilterHelper.FilterHolder filterHolder = FilterHelper.getFilterHolder(laneList, componentId, Category.class, 3);
            if (filterHolder != null) {
                Category category = (Category) filterHolder.getNoTrackItem();
                if (category != null) {
                    listadapter.setNoLaneActive(!category.isNotSelected());
                }
            }
            listadapter.setLaneList(laneList);
            updateFilterImage(isAnyFilterSelected, laneList, isFavoriteSelected);

            imageFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "onClick() called with: v = [" + v + "]");

                    KeyboardUtils.hideKeyboard(getBaseActivity());

                    // The Single subscribes and observes on the main thread, so building the clone
                    // and the popup touches views and the adapter on the UI thread.
                    addDisposable(Single.create(new SingleOnSubscribe<CustomListAdapter>() {
                        @Override
                        public void subscribe(SingleEmitter<CustomListAdapter> emitter) throws Exception {
                            // Takes a snapshot of the real adapter's flags, so the popup edits
                            // copies and the real adapter changes only on done.
                            boolean laneAvailable = listadapter.isLaneAvailable();
                            boolean noLaneActive = listadapter.isNoLaneActive();
                            boolean selectAllActive = listadapter.isSelectAllActive();
                            boolean isFavoriteEnabled = listadapter.isFavoriteEnabled();

                            ListUtils.prepareList(laneList);
                            // innerEndList copies the adapter's current lane selection.
                            // mainEventList copies all lanes and gets the per-lane counts.
                            // wholeList holds every item, not only the filtered ones.
                            ArrayList<Category> innerEndList = ListUtils.copyList(listadapter.getLaneList(), Category.class);
                            ArrayList<Category> mainEventList = ListUtils.copyList(laneList, Category.class);
                            ArrayList<Item> wholeList = new ArrayList<>(listadapter.getWholeItemList());
                            // Count items per lane and bookmarked items
                            int bookmarkCount = 0;
                            for (Item item : wholeList) {
                                List<Category> itemLaneList = item.getCategories();
                                for (Category category : mainEventList) {
                                    // An item with lanes adds 1 to each lane it contains, and an
                                    // item with no lanes adds 1 to the no-lane category. For
                                    // example, an item in lanes A and B raises both A and B by
                                    // one.
                                    boolean contains = ListUtils.isNotEmpty(itemLaneList) ? itemLaneList.contains(category) : category.isNoLane();
                                    if (contains) {
                                        category.setCount(category.getCount() + 1);
                                    }
                                }

                                // Bookmarked items give the count shown on the favorite row.
                                ItemExchange exchange = item.getItemExchange();
                                if (exchange != null && exchange.isBookmark()) {
                                    bookmarkCount++;
                                }
                            }

                            // The clone exists only for filtering inside the popup and is not
                            // attached to any RecyclerView here. Its lane list and items come from
                            // the snapshots above.
                            CustomListAdapter cloneAdapter = new CustomListAdapter(null);
                            cloneAdapter.setLaneAvailable(laneAvailable);
                            cloneAdapter.setNoLaneActive(noLaneActive);
                            cloneAdapter.setSelectAllActive(selectAllActive);
                            cloneAdapter.setFavoriteEnabled(isFavoriteEnabled);
                            cloneAdapter.setLaneList(innerEndList);
                            cloneAdapter.swapItems(wholeList);

                            // Init Filter
                            filterPopupWindow = new FilterPopupWindow(new FilterPopupWindow.Builder()
                                    .context(getBaseActivity())
                                    .title(title)
                                    .addInnerFilterList(new FilterPopupWindow.InnerFilterListHolder(
                                            new ArrayList<Category>(mainEventList),
                                            null,
                                            new FilterPopupWindow.OnCheckStatusCallback() {
                                                @Override
                                                public void onCheckStatusChanged(FilterPopupWindow.InnerFilterListHolder innerFilterListHolder, FilterLane item, int position, boolean isChecked) {
                                                    Logger.d(TAG, "onCheckStatusChanged() called with: innerFilterListHolder = [" + innerFilterListHolder + "], item = [" + item + "], position = [" + position + "], status = [" + isChecked + "]");
                                                    // filterPopupWindow is read when the callback runs,
                                                    // after the field has been assigned below.
                                                    FilterHelper.onCheckStatusChanged(innerFilterListHolder, item, position, isChecked, cloneAdapter, mainEventList, filterPopupWindow);
                                                    filterList(cloneAdapter);
                                                }
                                            },
                                            new FilterPopupWindow.OnSelectAllToggleClickedCallback() {
                                                @Override
                                                public void onSelectAllToggleClicked(FilterPopupWindow.InnerFilterListHolder innerFilterListHolder) {
                                                    Logger.d(TAG, "onSelectAllToggleClicked() called with: innerFilterListHolder = [" + innerFilterListHolder + "]");
                                                    FilterHelper.checkSelectAll(innerFilterListHolder, mainEventList, cloneAdapter, filterPopupWindow);
                                                    filterList(cloneAdapter);
                                                }
                                            }
                                    ))
                                    .count(cloneAdapter.getItemCount())
                                    .doneClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Logger.d(TAG, "onClick() done called with: v = [" + v + "]");

                                            // Done writes the clone's lane selection back into
                                            // laneList and saves the favorite choice for this
                                            // component. It then copies the clone's flags to the
                                            // real adapter and filters it again with the current
                                            // search text.
                                            ArrayList<Category> selectedLaneList = new ArrayList<>(cloneAdapter.getLaneList());
                                            FilterHelper.updateFilterListDependsCategoryList(selectedLaneList, laneList);

                                            boolean isFavoriteEnabled = cloneAdapter.isFavoriteEnabled();
                                            FilterHelper.setFavoriteSelected(componentId, isFavoriteEnabled);

                                            listadapter.setSelectAllActive(cloneAdapter.isSelectAllActive());
                                            listadapter.setNoLaneActive(cloneAdapter.isNoLaneActive());
                                            listadapter.setFavoriteEnabled(isFavoriteEnabled);
                                            listadapter.setLaneList(selectedLaneList);
                                            filterList(searchView.getQuery().toString(), listadapter);
                                            // The list counts as filtered when fewer lanes are
                                            // selected than exist; for example, 4 of 6 selected
                                            // shows the filter count icon.
                                            updateFilterImage(selectedLaneList.size() < laneList.size(), laneList, isFavoriteEnabled);
                                        }
                                    })
                                    .cancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Logger.d(TAG, "onClick() cancel called with: v = [" + view + "]");
                                        }
                                    })
                                    .favoriteFilterHolder(new FilterPopupWindow.FavoriteFilterHolder(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Logger.d(TAG, "onClick: favorite toggle handling");
                                                    FilterHelper.activateFavoriteSelection(cloneAdapter, filterPopupWindow);
                                                    filterList(cloneAdapter);
                                                }
                                            },
                                            bookmarkCount,
                                            FilterHelper.checkIfFavoriteSelected(componentId)
                                    ))
                                    .build());

                            emitter.onSuccess(cloneAdapter);
                        }
                    })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new WorkerDisposableSingleObserver<CustomListAdapter>(CustomComponentListFragment.this, true) {
                                @Override
                                public void onSuccess(CustomListAdapter value) {
                                    super.onSuccess(value);
                                    // The clone is filtered with an empty query before the popup
                                    // opens. The delayed show is skipped if the view is gone or
                                    // the anchor is no longer attached after FILTER_DELAY.
                                    filterList(value);
                                    viewPopupAnchor.postDelayed(() -> {
                                        if (getView() == null || !viewPopupAnchor.isAttachedToWindow()) return;
                                        filterPopupWindow.setItemCount(value.getItemCount());
                                        filterPopupWindow.showAsDropDown(viewPopupAnchor);
                                    }, FILTER_DELAY);
                                }
                            }));
                }
            });
        }
    }

    @Override
    public void reFilter() {
        filterList(searchView.getQuery().toString());
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed before the base class tears down the view, so it does not stay on
        // screen.
        KeyboardUtils.hideKeyboard(getBaseActivity());
        if (filterPopupWindow != null) filterPopupWindow.dismiss();
        super.onDestroyView();
    }

    private void setupSearchView(final String query) {
        // The title passed in is used both as the hint text and as its argument.
        searchView.setQueryHint(ResourceHelper.getString(R.string.search_hint_global, query));

        addDisposable(
                Observable.create(new ObservableOnSubscribe<String>() {
                               @Override
                               public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                   // The query listener is installed when the Observable is
                                   // subscribed. Both typing and submitting push the text, and
                                   // submitting also hides the keyboard.
                                   searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                       @Override
                                       public boolean onQueryTextChange(String newText) {
                                           emitter.onNext(newText);
                                           return true;
                                       }

                                       @Override
                                       public boolean onQueryTextSubmit(String query) {
                                           KeyboardUtils.hideKeyboard(getBaseActivity());
                                           emitter.onNext(query);
                                           return true;
                                       }
                                   });
                               }
                           }
                )
                        .debounce(250, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String s) {
                                filterList(s);
                            }

                            @Override
                            public void onComplete() {
                                Logger.d(TAG, "onComplete() called");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(TAG, "onError: ", e);
                            }
                        })
        );
    }

    /**
     * These setters are used by Builder.build.
     */
    protected void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setEventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
        this.eventLandingSubComponent = eventLandingSubComponent;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public long getComponentId() {
        return componentId;
    }

    /**
     * Collects the launch values, and build copies them onto the new fragment.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, CustomComponentListFragment> {
        private long componentId;
        private String timezone;
        private EventLandingSubComponent eventLandingSubComponent;
        private long eventId;

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder eventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
            this.eventLandingSubComponent = eventLandingSubComponent;
            return this;
        }

        @Override
        protected Class<CustomComponentListFragment> initClass() {
            return CustomComponentListFragment.class;
        }

        @Override
        public CustomComponentListFragment build() {
            // super.build creates the instance. componentId, timezone and eventId come back after
            // recreation through willSaveVariables, while the landing subcomponent falls back to
            // the static one.
            CustomComponentListFragment instance = super.build();
            instance.setEventLandingSubComponent(eventLandingSubComponent);
            instance.setComponentId(componentId);
            instance.setTimezone(timezone);
            instance.setEventId(eventId);
            return instance;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }
    }
}
