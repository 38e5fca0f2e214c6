/*
 * Shows an event's banners in a horizontal RecyclerView that snaps one page at a time and advances
 * on its own every 4.5 seconds, reports banner views and clicks to telemetry, and opens a clicked
 * banner as an internal link. onViewCreated asks the presenter for the banners of eventId and
 * starts the pager timer. A scroll listener clears the timer while the list moves; once it is idle
 * again it tracks the visible banner, starts a new timer and corrects the circular position. The
 * eventId and loading-popup getter come only from the Builder, and while that popup shows,
 * auto-scroll and tracking pause.
 */
package com.zalviren.carbon.view.home.pages.events.banner;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.widget.EventLoadingPopupWindow;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.banner.adapter.BannerAdapter;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.SpeedyLinearLayoutManager;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class BannersFragment extends BaseListFragment<Banner, RecyclerView, BannerAdapter, BannerView, BannerPresenter> implements BannerView {
    /**
     * Both the initial delay and the repeat interval of the auto-advance timer, in milliseconds.
     */
    private static final long PERIOD = 4500L; // 4.5 seconds
    /**
     * Passed to SpeedyLinearLayoutManager in initLayoutManager for its smooth scrolls.
     */
    private static final float SPEED = 250f;

    @BindView(R.id.recycler_banner_list)
    protected RecyclerView recyclerBannerList;
    @BindView(R.id.multi_state_layout_banner)
    protected MultiStateFrameLayout multiStateFrameLayoutBanner;

    @Inject
    protected BannerPresenter bannerPresenter;
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;

    /**
     * Holds the auto-advance timer subscription; clear() disposes it but leaves the composite
     * usable, so a new timer can be added after each scroll.
     */
    private final CompositeDisposable animationDisposable = new CompositeDisposable();

    /**
     * May be null, in which case the loading window counts as hidden.
     */
    private OnAsyncGetter<EventLoadingPopupWindow, Void> onEventLoadingPopupGetter;
    /**
     * Set only by the Builder; stays 0 if the builder was not given an id.
     */
    private long eventId;

    @Override
    protected BannerPresenter initPresenter() {
        return bannerPresenter;
    }

    @Override
    protected BannerAdapter initRecyclerAdapter() {
        return new BannerAdapter(new BaseRecyclerAdapter.ItemClickListener<Banner>() {
            @Override
            public void onItemClicked(Banner item) {
                Logger.debug(TAG, "onItemClicked() called with: item = [" + item + "]");
                executeBannerClick(item);
            }
        });
    }

    private void addAnimationDisposable(Disposable disposable) {
        animationDisposable.add(disposable);
    }

    private void clearAnimationDisposable() {
        Logger.debug(TAG, "clearAnimationDisposable() called");
        animationDisposable.clear();
    }

    /**
     * openInternalLinkItem resolves the banner's link and hands either a custom-detail or an
     * agenda-detail fragment to the matching setter, which pushes it into the parent container;
     * the click is tracked only in onComplete, so a failed open is not recorded.
     */
    private synchronized void executeBannerClick(Banner item) {
        addDisposable(OpenUrlItemHelper.openInternalLinkItem(getBaseActivity(), openUriProvider, item, new OnAsyncSetter<CustomDetailToolbarFragment>() {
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
                telemetry.trackBannerClick(item);
            }
        }));
    }

    /**
     * Injection reuses the subcomponent held statically by EventLandingFragment.
     */
    private static EventLandingSubComponent getEventLandingSubComponent() {
        return EventLandingFragment.getEventLandingSubComponent();
    }

    private void initPagerAnimation() {
        // Registering the composite with the fragment's disposables disposes the timer together
        // with the fragment's other subscriptions.
        addDisposable(animationDisposable);

        recyclerBannerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or settle cancels the timer so it does not fight the user; on idle a
                // fresh timer restarts the full 4.5-second wait.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    clearAnimationDisposable();
                } else {
                    trackCurrentBanner();
                    setPagerInterval();
                    updateCircularState(recyclerView);
                }
            }
        });
        // First automatic advance happens one PERIOD after the view is created.
        setPagerInterval();
    }

    private boolean isLoadingWindowVisible() {
        if (onEventLoadingPopupGetter != null) {
            EventLoadingPopupWindow popupWindow = onEventLoadingPopupGetter.onGet();
            return popupWindow != null && popupWindow.isShowing();
        }
        return false;
    }

    private void setPagerInterval() {
        Logger.debug(TAG, "setPagerInterval() called");
        // Ticks on the main thread, first after PERIOD and then every PERIOD, so the view calls
        // below run on the UI thread.
        addAnimationDisposable(Observable.interval(PERIOD, PERIOD, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        // A skipped tick does not stop the timer; the next tick checks again.
                        if (!isLoadingWindowVisible() && recyclerBannerList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && isFragmentVisible()) {
                            // calculate next index
                            LinearLayoutManager manager = (LinearLayoutManager) recyclerBannerList.getLayoutManager();
                            if (manager != null && listadapter != null) {
                                int lastIndex = listadapter.getItemCount() - 1;

                                // lastIndex > 0 needs at least two items, so a single banner never
                                // auto-scrolls.
                                if (lastIndex > 0) {
                                    // Example with 3 banners (lastIndex 2): first fully visible 1
                                    // gives 2; first fully visible 2 gives 3, which wraps to 0; -1
                                    // (none fully visible) gives 0.
                                    int nextPos = manager.findFirstCompletelyVisibleItemPosition() + 1;
                                    recyclerBannerList.smoothScrollToPosition(nextPos > lastIndex ? 0 : nextPos);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug(TAG, "onComplete() called");
                    }
                }));
    }

    /**
     * True only when the fragment is active and visible, the list view exists, banners are loaded
     * and no loading window is showing.
     */
    private boolean shouldTrackCurrentBanner() {
        return isActive() && isFragmentVisible() && recyclerBannerList != null
                && listadapter.getItemList().size() > 0 && !isLoadingWindowVisible();
    }

    private synchronized void trackCurrentBanner() {
        if (shouldTrackCurrentBanner()) {
            RecyclerView.LayoutManager manager = recyclerBannerList.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                // -1 means no banner is fully on screen, so nothing is reported.
                if (firstCompletelyVisibleItemPosition != -1 && listadapter != null) {

                    Banner banner = listadapter.getItemAtPosition(firstCompletelyVisibleItemPosition);
                    if (telemetry != null) {
                        Logger.debug(TAG, "trackCurrentBanner() called");
                        telemetry.trackBannerView(banner);
                    }
                }
            }
        }
    }

    /**
     * Jumps the layout manager back to the matching position once scrolling stops. With 4 banners:
     * firstPos 5 gives pageNumber 1, so it jumps to 1; firstPos 7 gives 3 and 7 > 4, so it jumps
     * to 3; firstPos 0 jumps to position 4, passing the negated current horizontal scroll offset.
     */
    private synchronized void updateCircularState(@NonNull RecyclerView recyclerView) {
        int itemCount = listadapter.getItemList().size();
        if (itemCount > 0 && !isLoadingWindowVisible()) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager != null) {
                int firstPos = manager.findFirstVisibleItemPosition();
                int pageNumber = firstPos % itemCount;
                if (firstPos != 1 && pageNumber == 1) {
                    manager.scrollToPosition(1);
                } else if (firstPos != 1 && firstPos > itemCount && pageNumber > 1) {
                    manager.scrollToPosition(pageNumber);
                } else if (firstPos == 0) {
                    manager.scrollToPositionWithOffset(itemCount, -recyclerView.computeHorizontalScrollOffset());
                }
            }
        }
    }

    @Override
    protected BannerView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // Fills bannerPresenter, openUriProvider and telemetry; initPresenter returns
        // bannerPresenter, which is null until this has run.
        getEventLandingSubComponent().inject(this);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // No item decoration, so banners sit edge to edge.
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_banner_list;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // Horizontal orientation gives the side-by-side pager layout that the snap helper and the
        // horizontal offset in updateCircularState rely on.
        return new SpeedyLinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, SPEED);
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayoutBanner;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        // init pager-one page behavior
        new PagerSnapHelper().attachToRecyclerView(recyclerBannerList);
        return recyclerBannerList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen does not change scroll state, so the listener would not fire;
        // the visible banner is reported here instead.
        trackCurrentBanner();
    }

    @Override
    public void onResumeOnReturn() {
        super.onResumeOnReturn();
        trackCurrentBanner();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request goes out before the timer starts; ticks that arrive before two or more
        // banners are loaded do nothing.
        presenter.executeBannerList(eventId);

        initPagerAnimation();
    }

    /**
     * Copies eventId and the popup getter onto the fragment after the base builder creates it; if
     * left unset they stay 0 and null.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, BannersFragment> {
        long eventId;
        private OnAsyncGetter<EventLoadingPopupWindow, Void> onEventLoadingPopupGetter;

        @Override
        protected Class<BannersFragment> initClass() {
            return BannersFragment.class;
        }

        @Override
        public BannersFragment build() {
            BannersFragment fragment = super.build();
            fragment.eventId = eventId;
            fragment.onEventLoadingPopupGetter = onEventLoadingPopupGetter;
            return fragment;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder onEventLoadingPopupGetter(OnAsyncGetter<EventLoadingPopupWindow, Void> onEventLoadingPopupGetter) {
            this.onEventLoadingPopupGetter = onEventLoadingPopupGetter;
            return this;
        }
    }
}
