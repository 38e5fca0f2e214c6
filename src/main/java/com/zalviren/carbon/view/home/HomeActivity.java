package com.zalviren.carbon.view.home;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListFragment;
import io.realm.Realm;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.dagger.controller.home.DaggerHomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.HomeControllerModule;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.provider.service.remote.fcm.FCMBroadcastReceiver;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.ConversationListToolbarFragment;
import com.zalviren.carbon.view.home.pages.connections.main.ConnectionsFragment;
import com.zalviren.carbon.view.home.pages.events.eventlist.EventListFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.me.MeFragment;
import com.zalviren.carbon.view.home.pages.shake.ShakeFragment;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;
import com.zalviren.carbon.view.splash.SplashScreenActivity;

import java.util.TimeZone;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Completable;

/**
 * The signed-in home: one page per bottom tab (0 events, 1 connections, 2 shake, 3 chat, 4 me),
 * each a container its area's fragment goes into. Launch extras and foreground pushes go to the
 * presenter's notification routing.
 */
public class HomeActivity extends BaseActivity<HomeActivityView, HomeActivityPresenter> implements HomeActivityView {

    private static final int[] PAGE_ITEM_IDS = {R.id.navigation_events, R.id.navigation_connections,
            R.id.navigation_shake, R.id.navigation_chat, R.id.navigation_me};
    private static final int[] PAGE_CONTAINER_IDS = {R.id.frame_home_events, R.id.frame_home_connections,
            R.id.frame_home_shake, R.id.frame_home_chat, R.id.frame_home_me};

    private static HomeControllerComponent homeControllerComponent;

    @Inject
    HomeActivityPresenter presenterHome;

    private BottomNavigationView bottomNavigationView;

    /**
     * Registered while home is in front: a push that arrives then is routed at once.
     */
    private final FCMBroadcastReceiver fcmBroadcastReceiver = new FCMBroadcastReceiver() {
        @Override
        protected void handleNotification(Intent intent, boolean isFromForeground) {
            super.handleNotification(intent, isFromForeground);
            if (intent.getExtras() != null) {
                presenterHome.handleExtras(intent.getExtras());
            }
        }
    };

    /**
     * Registered while home is in front: the chat clock is corrected when the network comes back
     * and marked not valid when it goes.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            presenterHome.onConnectivityChanged();
        }

        @Override
        public void onLost(@NonNull Network network) {
            presenterHome.onConnectivityChanged();
        }
    };

    public static HomeControllerComponent getHomeControllerComponent() {
        return homeControllerComponent;
    }

    @Override
    protected void initDagger() {
        homeControllerComponent = DaggerHomeControllerComponent.builder()
                .appComponent(CarbonApp.getInstance().getAppComponent())
                .homeControllerModule(new HomeControllerModule())
                .build();
        homeControllerComponent.inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onBindView() {
        bottomNavigationView = findViewById(R.id.bottom_navigation_home);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            showPage(item.getItemId());
            return true;
        });
    }

    @Override
    protected HomeActivityView initBaseView() {
        return this;
    }

    @Override
    protected HomeActivityPresenter initPresenter() {
        return presenterHome;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return findViewById(R.id.multiStateFrameLayout);
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_home_connections, new ConnectionsFragment.Builder()
                            .timezone(TimeZone.getDefault().getID())
                            .build())
                    .commit();
        }
        if (savedInstanceState == null) {
            replaceFragment(R.id.frame_home_events, new EventListFragment.Builder().build());
            replaceFragment(R.id.frame_home_me, new MeFragment.Builder().build());
            replaceFragment(R.id.frame_home_chat, new ConversationListToolbarFragment.Builder().build());
            replaceFragment(R.id.frame_home_shake, new ShakeFragment.Builder().build());
        }
        Bundle extras = getIntent().getExtras();
        presenterHome.handleExtras(extras != null && savedInstanceState == null ? extras : new Bundle());
        presenterHome.startUptimeCounter();
    }

    /** The place picker answers this activity, which started it; the user info form it was asked for takes the answer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment form = findUserInfoForm(getSupportFragmentManager());
        if (form != null) {
            form.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static Fragment findUserInfoForm(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            Fragment form = fragment instanceof UserInfoFragment ? fragment
                    : fragment.isAdded() ? findUserInfoForm(fragment.getChildFragmentManager()) : null;
            if (form != null) {
                return form;
            }
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            presenterHome.handleExtras(intent.getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, fcmBroadcastReceiver, FCMBroadcastReceiver.FILTER,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(fcmBroadcastReceiver);
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        super.onPause();
    }

    /**
     * The item id of the page in front.
     */
    public int getHomePageItemId() {
        return bottomNavigationView.getSelectedItemId();
    }

    /**
     * Shows or hides the badge on the tab at this position (1 = connections: incoming requests).
     */
    public void enableBadge(int position, boolean isEnabled) {
        bottomNavigationView.getOrCreateBadge(PAGE_ITEM_IDS[position]).setVisible(isEnabled);
    }

    private void showPage(int itemId) {
        for (int i = 0; i < PAGE_ITEM_IDS.length; i++) {
            findViewById(PAGE_CONTAINER_IDS[i]).setVisibility(PAGE_ITEM_IDS[i] == itemId ? View.VISIBLE : View.GONE);
        }
    }

    //region HomeActivityView

    @Override
    public void setupLayout() {
        goToSelectedTab(0);
    }

    /**
     * The event I was inside is reopened: its landing over the events page.
     */
    @Override
    public void setupLayout(long eventId) {
        openEventLanding(eventId);
    }

    /**
     * The presenter's routing may call from the network thread; the tabs change on the main thread.
     */
    @Override
    public void goToSelectedTab(int position) {
        runOnUiThread(() -> bottomNavigationView.setSelectedItemId(PAGE_ITEM_IDS[position]));
    }

    @Override
    public void updateBottomNavigationBar(Boolean hasCommunity) {
        runOnUiThread(() -> bottomNavigationView.getMenu().findItem(R.id.navigation_events)
                .setTitle(Boolean.TRUE.equals(hasCommunity) ? R.string.communities : R.string.events));
    }

    @Override
    public void openEventsHome() {
        goToSelectedTab(0);
    }

    @Override
    public void openEventLanding(long eventId) {
        goToSelectedTab(0);
        // the event's landing over the events tab, as a tap in the events list opens it
        EventLandingFragment landing = new EventLandingFragment.Builder().eventId(eventId).build();
        String tag = getFragmentTag(landing);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_home_events, landing, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    public void openWall(long componentId, long eventId, String timezone) {
        goToSelectedTab(0);
        // the event's wall over the events tab, as the landing's wall entry opens it; it is shown at
        // once, as the presenter then asks for the post that the wall opens
        runOnUiThread(() -> {
            addToEventsPage(new WallListFragment.Builder()
                    .parentBaseContainerId(R.id.frame_home_events)
                    .eventId(eventId)
                    .componentId(componentId)
                    .timezone(timezone)
                    .build());
            getSupportFragmentManager().executePendingTransactions();
        });
    }

    @Override
    public void openAgendaDetailToolbar(long sessionId) {
        goToSelectedTab(0);
        // the stored session's detail over the events tab (its event's landing), as its agenda row opens it
        try (Realm realm = Realm.getDefaultInstance()) {
            Session session = RealmInteractorImpl.getAndCopyFromRealmById(realm, Session.class, sessionId);
            AgendaDetailToolbarFragment detail = new AgendaDetailToolbarFragment.Builder().session(session)
                    .eventId(session.getEventId()).timezone(EventHelper.getEventTimezone(session.getEventId())).build();
            String tag = getFragmentTag(detail);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_home_events, detail, tag)
                    .addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void openAnnouncementToolbar(long componentId, String timezone) {
        goToSelectedTab(0);
        // the component's announcements over the events tab, as the landing's entry opens them
        runOnUiThread(() -> addToEventsPage(new AnnouncementsToolbarFragment.Builder()
                .eventLandingSubComponent(homeControllerComponent.createEventLandingSubComponent())
                .componentId(componentId)
                .timezone(timezone)
                .build()));
    }

    /**
     * Opens the announcement's own target over the events tab, as a tap on it in the announcements
     * page does; it fails for a target it can't open, and the presenter opens the announcements page.
     */
    @Override
    public Completable getAnnouncementOpeningTask(Announcement announcement) {
        goToSelectedTab(0);
        return OpenUrlItemHelper.openInternalLinkItem(this, homeControllerComponent.openUriProvider(), announcement,
                new OnAsyncSetter<CustomDetailToolbarFragment>() {
                    @Override
                    public void onObjectResult(CustomDetailToolbarFragment fragment) {
                        runOnUiThread(() -> addToEventsPage(fragment));
                    }
                }, new OnAsyncSetter<AgendaDetailToolbarFragment>() {
                    @Override
                    public void onObjectResult(AgendaDetailToolbarFragment fragment) {
                        runOnUiThread(() -> addToEventsPage(fragment));
                    }
                });
    }

    private void addToEventsPage(Fragment fragment) {
        String tag = getFragmentTag(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_home_events, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * The terms answer comes back on the network thread; the prompt is shown on the main thread.
     */
    @Override
    public void showTermsOfServiceUpdate(String currentVersion) {
        runOnMainThread(() -> showInfoDialog(getString(R.string.terms_of_service), getString(R.string.terms_of_service_updated),
                new OnAsyncSetter<Integer>() {
                    @Override
                    public void onObjectResult(Integer which) {
                        presenterHome.sendTermsSeen(Long.parseLong(currentVersion));
                    }
                }));
    }

    @Override
    public void goToSplash() {
        new SplashScreenActivity.Builder().clearTask(true).start(this);
        finish();
    }

    //endregion

    public static class Builder extends BaseActivity.CoreBuilder<Builder, HomeActivity> {
        @Override
        protected Class<HomeActivity> initClass() {
            return HomeActivity.class;
        }
    }
}
