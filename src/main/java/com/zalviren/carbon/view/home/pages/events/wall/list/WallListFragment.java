/*
 * Shows an event's wall posts as a paginated, swipe-refreshable list and routes taps on posts to
 * detail, like, options and poster-profile actions. Builder sets the event, component, timezone
 * and parent Dagger subcomponent. initDagger then derives the wall-list subcomponent from that
 * parent and injects the presenter and telemetry. onViewCreated starts the load for the stored
 * event and component. Work that needs the server, such as likes, deletes, reports, connections
 * and contact messages, goes to the presenter. Navigation adds fragments to the parent container.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule;
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.dialog.CarbonDialogManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.wall.create.WallCreatePostFragment;
import com.zalviren.carbon.view.home.pages.events.wall.detail.WallPostDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.wall.list.adapter.WallPostAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.BottomSheetBuilder;
import com.drarerex.frame.provider.helper.EndlessScrollListener;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.ViewUtils;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

public class WallListFragment extends BasePaginatedListFragment<Post, RecyclerView, WallPostAdapter, WallListView, WallListPresenter> implements WallListView {

    /**
     * Both ids stay 0 unless Builder set them. With eventId 0, checkAction skips the attendee
     * lookup.
     */
    private long eventId, componentId;

    @BindView(R.id.rv_post_list)
    protected RecyclerView recyclerView;

    @BindView(R.id.srl_post_list)
    protected SwipeRefreshLayout srlPostList;

    @BindView(R.id.multi_state_post_list)
    protected MultiStateFrameLayout multiStateFrameLayout;

    @BindView(R.id.text_load_new_items)
    protected TextView textLoadNewItems;

    @Inject
    protected CarbonTelemetryListener telemetry;

    private WallListSubComponent wallListSubComponent;
    private EventLandingSubComponent eventLandingSubComponent;
    /**
     * The timezone is passed on to the adapter and to every detail screen opened from here.
     */
    private String timezone;

    @Inject
    protected WallListPresenter presenter;

    @Override
    protected WallPostAdapter initRecyclerAdapter() {
        // The adapter takes its five listeners by position: row tap, like, comment, options and
        // poster. Reordering them would wire the taps to the wrong actions.
        return new WallPostAdapter(timezone, new BaseRecyclerAdapter.ItemClickListener<Post>() {
            @Override
            public void onItemClicked(Post post) {
                Logger.trace(TAG, "onItemClicked() called with: post = [" + post + "]");
                // Tapping the row opens the detail without focusing the comment box. The comment
                // button opens the same detail with focus.
                openPostDetail(post, false);
            }
        }, new BaseRecyclerAdapter.ItemClickListener<Post>() {
            @Override
            public void onItemClicked(Post post) {
                Logger.trace(TAG, "onItemClicked() likeClicked called with: post = [" + post + "]");
                presenter.updateLikeStatus(post);
            }
        }, new BaseRecyclerAdapter.ItemClickListener<Post>() {
            @Override
            public void onItemClicked(Post post) {
                Logger.trace(TAG, "onItemClicked() commentClicked called with: post = [" + post + "]");
                openPostDetail(post, true);
            }
        }, new BaseRecyclerAdapter.ItemClickListener<Post>() {
            @Override
            public void onItemClicked(Post post) {
                Logger.trace(TAG, "onItemClicked() optionsClicked called with: post = [" + post + "]");

                // A post without a profile gets no options sheet, because the sheet's choice
                // depends on whether the post is the user's own.
                Profile profile = post.getProfile();

                if (profile != null) {
                    BottomSheetBuilder builder = new BottomSheetBuilder();
                    // The user's own posts offer delete, and other people's posts offer report.
                    if (profile.isMyself()) {
                        builder.text(R.string.delete_post)
                                .clickListener(v -> {
                                    presenter.deletePost(post);
                                });
                    } else {
                        builder.text(R.string.report_post)
                                .clickListener(v -> {
                                    presenter.reportPost(post);
                                }).addItem();

                    }
                    builder.addItem();

                    // A red cancel entry is always appended last; it only logs the tap.
                    dialogManager.showBottomSheetDialog(
                            builder
                                    .text(R.string.cancel)
                                    .textColor(android.R.color.holo_red_light)
                                    .clickListener(v -> {
                                        Logger.trace(TAG, "onClick() cancel called with: v = [" + v + "]");
                                    }).addItem());
                }
            }
        }, new BaseRecyclerAdapter.ItemClickListener<Post>() {
            @Override
            public void onItemClicked(Post post) {
                Logger.trace(TAG, "onItemClicked() posterUserClicked called with: post = [" + post + "]");

                // Null or unknown profiles are filtered inside continueWithProfile, so no check is
                // needed here.
                continueWithProfile(post, post.getProfile());
            }
        });
    }

    @Override
    protected WallListPresenter initPresenter() {
        return presenter;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The banner is hidden before reloading, since the refresh itself brings in the new posts.
        updateLoadNewItemsVisibility(false);
        presenter.refresh();
    }

    /**
     * Chooses one connection action from the profile, checked in this order. Own profile opens the
     * edit screen. A friend, or a pending request the user sent, removes the connection. An active
     * attendee of this event gets an add-connection. Anyone else gets a contact dialog. For
     * example, a pending request sent by the other person to an active attendee falls through to
     * addConnection.
     */
    private void checkAction(Profile inputProfile, long inputAttendeeId) {
        Logger.trace(TAG, "checkAction() called with: attendeeProfile = [" + inputProfile + "]");
        KeyboardUtils.hideKeyboard(getBaseActivity());
        // The attendee lookup runs only for a positive eventId. Otherwise attendeeItem is null and
        // the add-connection branch cannot be taken.
        AttendeeItem attendeeItem = eventId > 0 ? AttendeeHelper.getEventAttendeeItem(eventId, inputProfile.getId()) : null;
        if (inputProfile.isMyself()) {
            presenter.openMeWithEdit();
        } else if (inputProfile.isFriend()) {
            presenter.removeConnection(inputProfile.getUserId());
        } else if (inputProfile.isPending() && inputProfile.isSourceMyself()) {
            presenter.removeConnection(inputProfile.getUserId());
        } else if (attendeeItem != null && attendeeItem.isActive()) {
            presenter.addConnection(inputProfile.getUserId());
        } else {
            ((CarbonDialogManager) dialogManager).showContactAttendeeDialog(inputProfile.getFirstName(), input -> {
                Logger.trace(TAG, "OnEditTextInputPost() called with: input = [" + input + "]");
                if (TextUtilsFrame.isNotEmpty(input)) {
                    presenter.contactAttendee(eventId, inputAttendeeId, input);
                } else {
                    showSnackbarError(R.string.contact_no_input_error);
                }
            });
        }
    }

    /**
     * Returns the subcomponent passed in through Builder. Only when none was given does it fetch
     * it from EventLandingFragment's static accessor.
     */
    private EventLandingSubComponent getEventLandingSubComponent() {
        if (eventLandingSubComponent == null) {
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent();
        }
        return eventLandingSubComponent;
    }

    /**
     * Created once and cached, so injection and the create-post screen share the same
     * subcomponent.
     */
    private WallListSubComponent getWallListSubComponent() {
        if (wallListSubComponent == null) {
            wallListSubComponent = getEventLandingSubComponent().createWallListSubComponent(new WallListModule());
        }
        return wallListSubComponent;
    }

    private synchronized void setOnClickLoadNewItems() {
        // The banner is bound by view binding and may be absent, hence the null check.
        if (textLoadNewItems != null) {
            textLoadNewItems.setOnClickListener(v -> {
                updateLoadNewItemsVisibility(false);
                onRefresh();
            });
        }
    }

    @Override
    protected WallListView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // Injection must follow super.initDagger and needs the parent subcomponent, which is
        // resolved lazily above.
        getWallListSubComponent().inject(this);
    }

    @Override
    protected EndlessScrollListener initEndlessScrollListener() {
        return getSimpleEndlessScrollListener();
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Returning null adds no item decoration between posts.
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_wall_list;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        multiStateFrameLayout.setNoDataIcon(-1);
        multiStateFrameLayout.setNoDataText(R.string.wall_no_data);
        return multiStateFrameLayout;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SwipeRefreshLayout initSwipeRefreshLayout() {
        return srlPostList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the base fragment has set up its views. It uses the ids
        // Builder stored before the fragment was attached.
        presenter.executeWallPostList(eventId, componentId);
        setOnClickLoadNewItems();
        view.findViewById(R.id.button_new_post).setOnClickListener(v -> openCreatePost());
    }

    /**
     * Does nothing for a null or unknown profile. Otherwise it records the click and branches. A
     * friend opens the connection detail. The user's own profile goes to checkAction, which opens
     * the edit screen. Anyone else gets a profile dialog whose action button also runs
     * checkAction.
     */
    public void continueWithProfile(Post inputPost, @Nullable Profile inputProfile) {
        Logger.trace(TAG, "continueWithUser() called with: inputPost = [" + inputPost + "], inputProfile = [" + inputProfile + "]");
        if (inputProfile != null && !inputProfile.isUnknown()) {
            long attendeeId = inputPost.getAttendeeId();

            telemetry.trackAttendeeClick(eventId, attendeeId);

            if (inputProfile.isFriend()) {
                openConnectionDetail(inputProfile.getConnection());
            } else if (inputProfile.isMyself()) {
                checkAction(inputProfile, attendeeId);
            } else {
                new ProfileDialogFragment.Builder()
                        .profile(inputProfile)
                        .attendeeId(attendeeId)
                        .eventId(eventId)
                        .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
                            @Override
                            public void onItemClicked(Profile profile) {
                                Logger.trace(TAG, "onItemClicked() called with: profile = [" + profile + "]");
                                checkAction(profile, attendeeId);
                            }
                        }).show();
            }
        }
    }

    private void openConnectionDetail(Connection connection) {
        Logger.trace(TAG, "openConnectionDetail() called with: connection = [" + connection + "]");
        // A friend profile without a connection record cannot open the detail, so a retry message
        // is shown instead.
        if (connection != null) {
            ConnectionDetailToolbarFragment fragment = new ConnectionDetailToolbarFragment.Builder()
                    .parentBaseContainerId(parentBaseContainerId)
                    .connectionId(connection.getId())
                    .timezone(timezone)
                    .build();
            addFragmentToParent(parentBaseContainerId, fragment);
        } else {
            Logger.d(TAG, "openConnectionDetail: connection is null");
            showSnackbarError(R.string.please_try_again);
        }
    }

    @Override
    public void openPostDetail(Post post, boolean focusCommentInput) {
        Logger.trace(TAG, "openPostDetail() called with: post = [" + post + "], focusCommentInput = [" + focusCommentInput + "]");

        telemetry.trackPostClick(post);

        // This reads the wallListSubComponent field directly, relying on initDagger having already
        // created it.
        WallPostDetailToolbarFragment fragment = new WallPostDetailToolbarFragment.Builder()
                .wallListSubComponent(wallListSubComponent)
                .post(post)
                .timezone(timezone)
                .isFocusCommentEditText(focusCommentInput)
                .eventId(eventId)
                .build();

        addFragmentToParent(parentBaseContainerId, fragment);
    }

    /** The new post's page; the wall reloads when the post is made, newest first. */
    private void openCreatePost() {
        addFragmentToParent(parentBaseContainerId, new WallCreatePostFragment.Builder()
                .wallListSubComponent(getWallListSubComponent())
                .eventId(eventId)
                .componentId(componentId)
                .postCreatedListener(new BaseRecyclerAdapter.ItemClickListener<Post>() {
                    @Override
                    public void onItemClicked(Post post) {
                        // The created post is not inserted locally; the whole list is reloaded
                        // instead.
                        onRefresh();
                    }
                })
                .build());
    }

    @Override
    public void goToHome() {
        // clearTask starts HomeActivity on a fresh task, which replaces this screen and its back
        // stack.
        new HomeActivity.Builder()
                .clearTask(true)
                .start(getBaseActivity());
    }

    /**
     * These setters are called by Builder.build right after the fragment is created, before it is
     * shown.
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
    public synchronized void updateLoadNewItemsVisibility(boolean visible) {
        // Can be called by the presenter at any time, so the banner is changed only when it is
        // bound.
        if (textLoadNewItems != null) {
            ViewUtils.setVisibility(textLoadNewItems, visible);
        }
    }

    /**
     * Holds the fragment's arguments until build copies them in. Any id left unset reaches the
     * fragment as 0.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, WallListFragment> {
        private long componentId, eventId;

        private EventLandingSubComponent eventLandingSubComponent;
        private String timezone;

        @Override
        protected Class<WallListFragment> initClass() {
            return WallListFragment.class;
        }

        @Override
        public WallListFragment build() {
            // The base builder creates the instance. The fields are then copied onto it through
            // the protected setters.
            WallListFragment fragment = super.build();
            fragment.setEventLandingSubComponent(eventLandingSubComponent);
            fragment.setComponentId(componentId);
            fragment.setTimezone(timezone);
            fragment.setEventId(eventId);
            return fragment;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder eventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
            this.eventLandingSubComponent = eventLandingSubComponent;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }
    }
}
