/*
 * Shows the comments of one wall post in a paginated RecyclerView, with the loading done by an
 * injected presenter for the given event, component and post ids. The ids, the timezone, a
 * starting comment list, an external "load new items" TextView and an optional Dagger subcomponent
 * all come in through Builder. If no subcomponent is supplied, one is built lazily from the event
 * landing subcomponent before injection. Tapping a comment opens the connection detail for a
 * friend, or else a profile dialog whose action checkAction turns into a presenter call. Swiping a
 * comment asks the presenter to delete it, and the ids and timezone are saved and restored through
 * willSaveVariables.
 */
package com.zalviren.carbon.view.home.pages.events.wall.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.R2;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailSubComponent;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.dialog.CarbonDialogManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.wall.comment.adapter.CommentAdapter;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.EndlessScrollListener;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.ViewUtils;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.swipe.ItemTouchHelperCallback;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

//region Inject
public class CommentListFragment
        extends BasePaginatedListFragment<Comment, RecyclerView, CommentAdapter, CommentListView, CommentListPresenter>
        implements CommentListView {

    /**
     * Filled by initDagger and handed to the base class through initPresenter. It drives loading,
     * refreshing, deletion and every connection or contact action started here.
     */
    @Inject
    protected CommentListPresenter presenter;

    @BindView(R2.id.progress_top)
    protected ProgressBar progressTop;
    @BindView(R2.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;

    /**
     * Not bound from this fragment's layout; it is set only through setTextLoadNewItems, so it can
     * be null, and updateLoadNewItemsVisibility checks for that.
     */
    protected TextView textLoadNewItems;

    @Inject
    protected CarbonTelemetryListener telemetry;

    private String timezone;
    private long eventId;
    private long componentId;
    private long postId;
    /**
     * Given to the adapter in initRecyclerAdapter. Builder.build replaces it with the caller's own
     * list reference, so the adapter and the caller share one list object.
     */
    private ArrayList<Comment> commentList = new ArrayList<>();

    @BindView(R2.id.recyclerView)
    protected RecyclerView recyclerView;

    /**
     * Copies its values into the fragment in build. Ids left unset stay 0, which checkAction
     * treats as "no event" and so skips the attendee lookup.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, CommentListFragment> {
        private String timezone;
        private long eventId;
        private long componentId;
        private long postId;
        private ArrayList<Comment> commentList = new ArrayList<>();
        private TextView textLoadNewItems;
        private WallPostDetailSubComponent wallPostDetailSubComponent;

        @Override
        protected Class<CommentListFragment> initClass() {
            return CommentListFragment.class;
        }

        @Override
        public CommentListFragment build() {
            CommentListFragment fragment = super.build();
            // A null subcomponent is allowed here; getWallPostDetailSubComponent then builds one
            // when initDagger first needs it.
            fragment.setWallPostDetailSubComponent(wallPostDetailSubComponent);
            fragment.timezone = timezone;
            fragment.eventId = eventId;
            fragment.componentId = componentId;
            fragment.postId = postId;
            fragment.setTextLoadNewItems(textLoadNewItems);
            fragment.commentList = commentList;

            return fragment;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder eventId(long id) {
            this.eventId = id;
            return this;
        }

        public Builder componentId(long id) {
            this.componentId = id;
            return this;
        }

        public Builder postId(long id) {
            this.postId = id;
            return this;
        }

        public Builder commentList(ArrayList<Comment> list) {
            this.commentList = list;
            return this;
        }

        public Builder textLoadNewItems(TextView view) {
            this.textLoadNewItems = view;
            return this;
        }

        public Builder wallPostDetailSubComponent(WallPostDetailSubComponent c) {
            this.wallPostDetailSubComponent = c;
            return this;
        }
    }
    //endregion

    //region Lifecycle
    @Override
    protected void initDagger() {
        super.initDagger();
        // Works whether or not the Builder supplied a subcomponent, because the getter falls back
        // to building one from the event landing subcomponent.
        getWallPostDetailSubComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_comment_list;
    }

    @Override
    protected CommentListView initBaseView() {
        return this;
    }

    @Override
    protected CommentListPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        multiStateFrameLayout.setNoDataIcon(-1);

        return multiStateFrameLayout;
    }

    @Override
    protected EndlessScrollListener initEndlessScrollListener() {
        // No endless scroll listener is supplied from here. loadMore asks the base class for its
        // simple listener and does nothing when that listener is null.
        return null;
    }

    @Override
    protected CommentAdapter initRecyclerAdapter() {
        // The adapter gets the shared comment list, a tap listener, the timezone used for display,
        // and a second listener that fires when a row is swiped away.
        return new CommentAdapter(commentList, new BaseRecyclerAdapter.ItemClickListener<Comment>() {
            @Override
            public void onItemClicked(Comment comment) {
                // manage clicks from adapter in this fragment
                Logger.debug(TAG, "onItemClicked() called with: comment = [" + comment + "]");

                final long attendeeId = comment.getAttendeeId();
                // Recorded before any branching, so each tap is tracked whether it opens a
                // connection detail or the profile dialog.
                telemetry.trackAttendeeClick(eventId, attendeeId);
                final Profile commentProfile = comment.getProfile();
                final Connection connection = commentProfile.getConnection();
                // A null connection, or a connection that is not a friend, falls through to the
                // profile dialog below.
                if (null != connection) {
                    // friends open the connection detail
                    if (connection.isFriend()) {
                        openConnectionDetail(connection.getId());
                        return;
                    }
                }

                new ProfileDialogFragment.Builder()
                        .profile(commentProfile)
                        .attendeeId(attendeeId)
                        .eventId(eventId)
                        .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
                            @Override
                            public void onItemClicked(Profile profile) {
                                // manage click from profile dialog in this fragment
                                Logger.debug(TAG, "onItemClicked() called with: profile = [" + profile + "]");

                                // Uses the captured comment profile and the comment's attendee id,
                                // not the profile passed to this callback.
                                checkAction(commentProfile, attendeeId);
                            }
                        })
                        .show();
            }
        }, timezone,
                new BaseRecyclerAdapter.ItemClickListener<Comment>() {
                    @Override
                    public void onItemClicked(Comment comment) {
                        Logger.debug(TAG, "onItemClicked() itemDismiss called with: item = [" + comment + "]");

                        // Reached through the ItemTouchHelper attached in onViewCreated; the
                        // adapter calls this when a comment is swiped.
                        presenter.deleteComment(eventId, comment);
                    }
                });
    }
    //endregion

    //region Action
    private void checkAction(Profile commentProfile, long commentAttendeeId) {
        Logger.debug(TAG, "checkAction() called with: commentProfile = [" + commentProfile + "]");

        KeyboardUtils.hideKeyboard(getBaseActivity());

        // action for attendee
        AttendeeItem attendeeItem = null;

        // only look up the attendee when the event is known
        if (eventId > 0) {
            // With eventId at 0, for example when the Builder never set it, attendeeItem stays
            // null, so a stranger gets the contact dialog rather than a connection request.
            attendeeItem = AttendeeHelper.getEventAttendeeItem(eventId, commentProfile.getId());
        }

        // The order of checks matters: self, then friend, then a pending request sent by the user,
        // then everyone else. A pending request sent by the other side reaches the last branch,
        // like a stranger.
        if (commentProfile.isMyself()) {
            // open own profile for editing
            presenter.openMeWithEdit();
        } else if (commentProfile.isFriend()) {
            // remove
            presenter.removeConnection(commentProfile.getUserId());
        } else if (commentProfile.isPending() && commentProfile.isSourceMyself()) {
            // cancel own pending request
            presenter.removeConnection(commentProfile.getUserId());
        } else {
            // Only an attendee who is found and active gets a direct connection request; all other
            // cases fall back to messaging through the contact dialog.
            if (null != attendeeItem && attendeeItem.isActive()) {
                // add connection for an active attendee
                presenter.addConnection(commentProfile.getUserId());
            } else {
                ((CarbonDialogManager) dialogManager).showContactAttendeeDialog(
                        commentProfile.getFirstName(), input -> {
                            Logger.debug(TAG, "OnEditTextInputPost() called with: input = [" + input + "]");

                            // Empty input sends nothing and shows an error snackbar instead.
                            if (TextUtilsFrame.isNotEmpty(input)) {
                                // Sends the comment's attendee id, not the profile id that was
                                // used for the attendee lookup.
                                presenter.contactAttendee(eventId, commentAttendeeId, input);
                            } else {
                                // no input
                                showSnackbarError(R.string.contact_no_input_error);
                            }
                        });
            }
        }
    }
    //endregion

    //region Action

    private WallPostDetailSubComponent wallPostDetailSubComponent;

    private WallPostDetailSubComponent getWallPostDetailSubComponent() {
        // Built at most once and then cached, so later calls reuse the same subcomponent.
        if (null == wallPostDetailSubComponent) {
            wallPostDetailSubComponent = EventLandingFragment.getEventLandingSubComponent()
                    .createWallListSubComponent(new WallListModule())
                    .createWallPostDetailSubComponent(new WallPostDetailModule());
        }

        return wallPostDetailSubComponent;
    }

    /**
     * Called from Builder.build before the fragment is attached. Passing null leaves the lazy
     * fallback in effect.
     */
    protected void setWallPostDetailSubComponent(WallPostDetailSubComponent wallPostDetailSubComponent) {
        this.wallPostDetailSubComponent = wallPostDetailSubComponent;
    }

    private synchronized void openConnectionDetail(long connectionId) {

        // The detail fragment is added to this fragment's parent container and gets the same
        // container id and timezone, so it can add further fragments there too.
        addFragmentToParent(parentBaseContainerId,
                new ConnectionDetailToolbarFragment.Builder()
                        .parentBaseContainerId(parentBaseContainerId)
                        .connectionId(connectionId).timezone(timezone).build());
    }

    @Override
    public void goToHome() {
        // Starts HomeActivity with clearTask set on its builder.
        new HomeActivity.Builder().clearTask(true).start(getBaseActivity());
    }
    //endregion

    //region View
    @Override
    public void onContentState() {
        super.onContentState();

        // Hides the top progress bar that loadNewComments shows, once the list reaches its content
        // state.
        ViewUtils.setVisible(progressTop, false);
    }

    @Override
    public synchronized void updateLoadNewItemsVisibility(boolean isVisible) {
        Logger.debug(TAG, "updateLoadNewItemsVisibility() called with: isVisible = [" + isVisible + "]");

        // Guards against the TextView never having been supplied through the Builder.
        if (null != textLoadNewItems) {
            ViewUtils.setVisible(textLoadNewItems, isVisible);
        }
    }
    //endregion

    //region List
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // swipe to dismiss comments
        ItemTouchHelper itemTouchHelper =
                new ItemTouchHelper(new ItemTouchHelperCallback(listadapter, false, true));
        // Attaches the swipe callback to the adapter, so a dismissed row reaches the adapter's
        // dismiss listener and then deleteComment.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Starts the first load once the view exists, using the ids from the Builder or the ids
        // restored by willSaveVariables.
        presenter.executeCommentList(eventId, componentId, postId);
    }

    public synchronized void loadMore() {
        // Stays null in this fragment unless the base class supplies a listener, because
        // initEndlessScrollListener returns null.
        EndlessScrollListener l = getSimpleEndlessScrollListener();
        if (null != l) {
            l.loadMore();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // The base refresh runs first, and then the presenter reloads the comments.
        presenter.refresh();
    }

    public void loadNewComments() {
        // Stays visible until onContentState hides it after the reload.
        ViewUtils.setVisible(progressTop, true);

        onRefresh();
    }

    public synchronized void setTextLoadNewItems(TextView textLoadNewItems) {
        this.textLoadNewItems = textLoadNewItems;
    }
    //endregion

    //region Life Circle
    @Override
    protected List<VariableHolder> willSaveVariables() {
        // Adds four holders to the base class's list. Each setter casts the stored Object back, so
        // the long ids are unboxed from Long when they are restored.
        List<VariableHolder> holders = super.willSaveVariables();

        holders.add(new VariableHolder(timezone, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                CommentListFragment.this.timezone = (String) data;
            }
        }));

        holders.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                CommentListFragment.this.eventId = (long) data;
            }
        }));

        holders.add(new VariableHolder(componentId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                CommentListFragment.this.componentId = (long) data;
            }
        }));

        holders.add(new VariableHolder(postId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                CommentListFragment.this.postId = (long) data;
            }
        }));

        return holders;
    }
    //endregion
}
