/*
 * Shows a single wall post in full, with author header, caption, optional picture and like and
 * comment counts, and embeds a comment list fragment plus a box for writing a new comment. The
 * Builder seeds the post, timezone, event id and a comment-focus flag. onViewCreated either
 * renders the supplied post through setupPostDetail or asks the presenter to fetch it by event and
 * post id. The presenter drives the screen through the WallPostDetailView methods implemented
 * here. The isFirst flag is shared by refresh, comment insert and rendering, and decides whether a
 * render rebuilds the comment list or only offers a load-new-items label. Reaching the bottom of
 * the nested scroll view asks the comment list for more comments.
 */
package com.zalviren.carbon.view.home.pages.events.wall.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule;
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailModule;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailSubComponent;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.manager.dialog.CarbonDialogManager;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.wall.comment.CommentListFragment;
import com.zalviren.carbon.view.home.pages.events.wall.likerlist.LikerListToolbarFragment;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.BottomSheetBuilder;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.ViewUtils;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.ImageZoomActivity;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.realm.Realm;

import java.util.List;

import javax.inject.Inject;

/**
 * Acts as both the view and the host fragment of the MVP pair: initBaseView returns this instance,
 * and initPresenter returns the injected presenter field, which stays null until initDagger has
 * injected it.
 */
public class WallPostDetailToolbarFragment
        extends BaseToolbarFragment<WallPostDetailView, WallPostDetailPresenter>
        implements WallPostDetailView {

    @BindView(R.id.view_post)
    protected View viewPost;
    @BindView(R.id.nested_scroll_view)
    protected NestedScrollView nestedScrollView;
    @BindView(R.id.image_avatar)
    protected ImageView imageAvatar;
    @BindView(R.id.image_more_dots)
    protected ImageView imageMoreDots;
    @BindView(R.id.text_full_name)
    protected TextView textFullName;
    @BindView(R.id.text_title)
    protected TextView textTitle;
    @BindView(R.id.text_company)
    protected TextView textCompany;
    @BindView(R.id.text_date)
    protected TextView textDate;
    @BindView(R.id.image_post)
    protected ImageView imagePost;
    @BindView(R.id.text_like_count)
    protected TextView textLikeCount;
    @BindView(R.id.text_text_comment_count)
    protected TextView textCommentCount;
    @BindView(R.id.image_like)
    protected ImageView imageLike;
    @BindView(R.id.text_like)
    protected TextView textLike;
    @BindView(R.id.text_caption)
    protected TextView textCaption;
    @BindView(R.id.image_comment)
    protected ImageView imageComment;
    @BindView(R.id.text_comment)
    protected TextView textComment;
    @BindView(R.id.text_send_comment)
    protected TextView textSendComment;
    @BindView(R.id.edit_comment_input)
    protected EditText editCommentInput;

    @BindView(R.id.linear_like)
    protected LinearLayout linearLike;
    @BindView(R.id.linear_comment)
    protected LinearLayout linearComment;

    @BindView(R.id.frame_comment_list)
    protected FrameLayout frameCommentList;

    @BindView(R.id.relative_like_line)
    protected RelativeLayout relativeLikeLine;

    @BindView(R.id.text_line_like_count)
    protected TextView textLineLikeCount;

    @BindView(R.id.relative_poster_user)
    protected RelativeLayout relativePosterUser;

    @BindView(R.id.relative_edit_input)
    protected RelativeLayout relativeEditInput;

    @BindView(R.id.text_load_new_items)
    protected TextView textLoadNewComments;

    @BindView(R.id.srl_post_detail)
    protected SwipeRefreshLayout srlPostDetail;

    @BindView(R.id.multi_state_post_detail)
    protected MultiStateFrameLayout multiStateFrameLayoutPostDetail;

    @Inject
    protected CarbonTelemetryListener telemetry;

    @Inject
    protected WallPostDetailPresenter presenter;

    /**
     * Created lazily by getWallPostDetailSubComponent and handed to the comment list and liker
     * list fragments, so they are built from the same subcomponent as this screen.
     */
    private WallPostDetailSubComponent wallPostDetailSubComponent;

    /**
     * Either supplied through the Builder or created lazily from the event landing subcomponent;
     * it is the parent from which wallPostDetailSubComponent is created.
     */
    private WallListSubComponent wallListSubComponent;

    // input
    private Post post;
    /**
     * Taken from the post in Builder.build and kept in saved state, so a recreated instance
     * without a post object can still fetch the post by id.
     */
    private long postId;
    /**
     * Used to read the post's creation time and passed on to the comment and liker fragments.
     */
    private String timezone;
    /**
     * Zero or negative means there is no event, and checkAction then skips the attendee lookup.
     */
    private long eventId;
    /**
     * One-shot request: setupPostDetail clears it after the first use, so later renders do not
     * grab focus again.
     */
    private boolean focusCommentEditText;

    /**
     * Stays null until a render with comments creates the list; whether it is set changes the
     * back-press limit and the load-new-items click path.
     */
    private CommentListFragment commentListFragment;

    /**
     * Opened in onCreate and closed in onDestroyView.
     */
    private Realm realm;

    /**
     * True until the first updatePostDetail finishes; refresh and a successful comment insert set
     * it back to true, so the next render rebuilds the comment list.
     */
    private boolean isFirst = true;

    /**
     * Chooses the profile dialog's action in order: edit own profile, remove the connection to a
     * friend or to a pending request this user sent, add a connection when the attendee record is
     * active, or else ask for a message to contact the attendee.
     */
    private void checkAction(Profile profile, long attendeeId) {
        Logger.debug(TAG, "checkAction() called with: attendeeProfile = [" + profile + "]");
        KeyboardUtils.hideKeyboard(getBaseActivity());

        // Looked up only for a positive event id; with no event, item is null, so a profile that
        // is not connected falls through to the contact dialog.
        AttendeeItem item = (eventId > 0) ? AttendeeHelper.getEventAttendeeItem(eventId, profile.getId()) : null;

        if (profile.isMyself()) {
            presenter.openMeWithEdit();
        } else if (profile.isFriend()) {
            presenter.removeConnection(profile.getUserId());
        } else if (profile.isPending() && profile.isSourceMyself()) {
            presenter.removeConnection(profile.getUserId());
        } else if (item != null && item.isActive()) {
            presenter.addConnection(profile.getUserId());
        } else {
            ((CarbonDialogManager) dialogManager).showContactAttendeeDialog(profile.getFirstName(), input -> {
                Logger.debug(TAG, "OnEditTextInputPost() called with: input = [" + input + "]");

                // Empty input shows an error and sends nothing to the presenter.
                if (TextUtilsFrame.isNotEmpty(input)) {
                    presenter.contactAttendee(eventId, attendeeId, input);
                } else {
                    showSnackbarError(R.string.contact_no_input_error);
                }
            });
        }
    }

    /**
     * Opens the author's profile dialog and records the click; a missing or unknown profile does
     * nothing. The attendee id comes from the post, not the profile, and is the id checkAction
     * later uses to contact the attendee.
     */
    private synchronized void continueWithProfile(Post post, @Nullable Profile attendeeProfile) {
        if (attendeeProfile == null || attendeeProfile.isUnknown()) {
            return;
        }

        long attendeeId = post.getAttendeeId();
        telemetry.trackAttendeeClick(eventId, attendeeId);

        new ProfileDialogFragment.Builder()
                .profile(attendeeProfile)
                .attendeeId(attendeeId)
                .eventId(eventId)
                .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
                    @Override
                    public void onItemClicked(Profile profile) {
                        Logger.debug(TAG, "onItemClicked() called with: profile = [" + profile + "]");
                        checkAction(profile, attendeeId);
                    }
                })
                .show();
    }

    /**
     * Built from the event landing subcomponent only when the Builder supplied none.
     */
    private WallListSubComponent getWallListSubComponent() {
        if (wallListSubComponent == null) {
            wallListSubComponent = EventLandingFragment.getEventLandingSubComponent()
                    .createWallListSubComponent(new WallListModule());
        }
        return wallListSubComponent;
    }

    /**
     * Built on top of getWallListSubComponent, so the first call also creates the wall list
     * subcomponent when needed; initDagger calls this, which fills the field that child fragments
     * later read directly.
     */
    private WallPostDetailSubComponent getWallPostDetailSubComponent() {
        if (wallPostDetailSubComponent == null) {
            wallPostDetailSubComponent = getWallListSubComponent()
                    .createWallPostDetailSubComponent(new WallPostDetailModule());
        }
        return wallPostDetailSubComponent;
    }

    private synchronized boolean isFirst() {
        return isFirst;
    }

    /**
     * Builds the bottom sheet: the author of the profile sees a delete row, anyone else sees a
     * report row, and both lists end with a red cancel row that only logs.
     */
    private void onImageMoreDotsClick(Post inputPost, @NonNull Profile profile) {
        BottomSheetBuilder bottomSheetBuilder = new BottomSheetBuilder();
        if (profile.isMyself()) {
            bottomSheetBuilder
                    .title(R.string.delete_post)
                    .listener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               presenter.deletePost(eventId, inputPost);
                           }
                       }
                    );
        } else {
            bottomSheetBuilder
                    .title(R.string.report_post)
                    .listener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               presenter.reportPost(eventId, inputPost);
                           }
                       }
                    )
                    .addItem();
        }
        bottomSheetBuilder.addItem();
        // Adds the cancel row last and shows the finished sheet.
        dialogManager.showBottomSheetDialog(bottomSheetBuilder
                .title(R.string.cancel)
                .titleColor(android.R.color.holo_red_light)
                .listener(view -> Logger.debug(TAG, "onClick() cancel called with: v = [" + view + "]"))
                .addItem());
    }

    /**
     * Creates a new comment list for the post in frame_comment_list, replacing any earlier one,
     * and passes it the shared load-new-items label so the child can show or hide that label. A
     * null post is logged as an error and a retry snackbar is shown instead.
     */
    private synchronized void replaceCommentListFragment(@Nullable Post post) {
        if (post != null) {
            commentListFragment = new CommentListFragment.Builder()
                    .parentBaseContainerId(R.id.frame_wall_post_detail_outer)
                    .wallPostDetailSubComponent(wallPostDetailSubComponent)
                    .isAnimationActive(false)
                    .isInsider(true)
                    .timezone(timezone)
                    .eventId(eventId)
                    .componentId(post.getComponentId())
                    .postId(post.getId())
                    .textLoadNewItems(textLoadNewComments)
                    .build();

            replaceFragment(R.id.frame_comment_list, commentListFragment);
        } else {
            Exception e = new NullPointerException("replaceCommentListFragment: input post is null");
            Logger.e(TAG, "replaceCommentListFragment: input post is null", e);
            showSnackbarError(R.string.please_try_again);
        }
    }

    /**
     * Delay in milliseconds between the first keyboard request in scrollToCommentInput and the
     * delayed scroll with a second keyboard request.
     */
    protected static final int FOCUS_DELAY = 200;

    /**
     * Shows the keyboard at once, then after FOCUS_DELAY scrolls to the top and shows the keyboard
     * again; an exception in the delayed step is logged as a breadcrumb instead of being thrown.
     */
    private synchronized void scrollToCommentInput() {
        KeyboardUtils.showKeyboard(getBaseActivity(), editCommentInput);
        nestedScrollView.postDelayed(() -> {
            try {
                scrollToTopComment();
                KeyboardUtils.showKeyboard(getBaseActivity(), editCommentInput);
            } catch (Exception e) {
                BreadcrumbHelper.logException(TAG, "scrollToCommentInput: ", e);
            }
        }, FOCUS_DELAY);
    }

    /**
     * Setting true also hides the load-new-items label, because the next render rebuilds the
     * comment list anyway.
     */
    private synchronized void setFirst(boolean first) {
        isFirst = first;
        if (isFirst) {
            updateLoadNewItemsVisibility(false);
        }
    }

    /**
     * The click handles three cases: an existing list scrolls up, hides its label and loads new
     * comments; with no list but a known post, a list is created; with neither, a retry error is
     * shown.
     */
    private synchronized void setOnClickLoadNewItems() {
        if (textLoadNewComments != null) {
            textLoadNewComments.setOnClickListener(view -> {
                Logger.debug(TAG, "setOnClickLoadNewItems() called");
                if (commentListFragment != null) {
                    scrollToTopComment();
                    commentListFragment.updateLoadNewItemsVisibility(false);
                    commentListFragment.loadNewComments();
                } else if (post != null) {
                    updateLoadNewItemsVisibility(false);
                    replaceCommentListFragment(post);
                } else {
                    showSnackbarError(R.string.please_try_again);
                }
            });
        }
    }

    /**
     * Tracks a post view only when the post is already known, so a resume while the post is still
     * being fetched records nothing.
     */
    private void setScreenName() {
        if (post != null) {
            telemetry.trackPostView(post);
        }

    }

    private synchronized void updateLoadNewItemsVisibility(boolean visible) {
        ViewUtils.setVisible(textLoadNewComments, visible);
    }

    /**
     * Opens the liker list on top of this screen in the outer container, with the same
     * subcomponent, event, post and timezone.
     */
    @OnClick(R.id.relative_like_line)
    protected void onRelativeLikeLine() {
        Logger.debug(TAG, "onRelativeLikeLine() called");

        int parentBaseContainerId = R.id.frame_wall_post_detail_outer;
        addFragment(parentBaseContainerId, new LikerListToolbarFragment.Builder()
                .parentBaseContainerId(parentBaseContainerId)
                .wallPostDetailSubComponent(wallPostDetailSubComponent)
                .eventId(eventId)
                .componentId(post.getComponentId())
                .postId(post.getId())
                .timezone(timezone)
                .build()
        );
    }

    /**
     * Reads the typed text and sends it only when it is not empty; the input is cleared later
     * through clearCommentInputAfterInsert, not here.
     */
    @OnClick(R.id.text_send_comment)
    protected void onTextSendCommentClick() {
        Logger.debug(TAG, "onTextSendCommentClick() called");
        // The button is disabled while the input is read and the presenter is called, then
        // re-enabled at the end whatever the outcome.
        textSendComment.setEnabled(false);
        KeyboardUtils.hideKeyboard(getBaseActivity());
        String input = editCommentInput.getText().toString();

        if (TextUtilsFrame.isNotEmpty(input)) {
            presenter.postComment(eventId, post, input);
        } else {
            showSnackbarError(R.string.please_input_comment);
        }
        textSendComment.setEnabled(true);
    }

    /**
     * Hides the keyboard and closes the Realm instance opened in onCreate before the base class
     * tears down the views.
     */
    @Override
    public void onDestroyView() {
        KeyboardUtils.hideKeyboard(getBaseActivity());

        RealmInteractorImpl.closeRealmInstance(realm);

        super.onDestroyView();
    }

    @Override
    public void onNavigationClick() {
        super.onNavigationClick();
        activityBackPress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    /**
     * Marks the next render as first so the comment list is rebuilt, then fetches the post again
     * with an extra true argument that the first fetch in onViewCreated does not pass.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        setFirst(true);
        presenter.fetchPost(eventId, postId, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName();
    }

    @Override
    public void onResumeOnReturn() {
        super.onResumeOnReturn();
        setScreenName();
    }

    /**
     * Renders at once when the Builder supplied a post; otherwise asks the presenter to fetch it
     * by event id and post id.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (post != null) {
            setupPostDetail(post);
        } else {
            presenter.fetchPost(eventId, postId);
        }

        // Set on every view creation because the label view is bound anew each time.
        setOnClickLoadNewItems();
    }

    @Override
    protected WallPostDetailView initBaseView() {
        return this;
    }

    /**
     * Injects telemetry and the presenter from the subcomponent chain, creating the chain if
     * needed.
     */
    @Override
    protected void initDagger() {
        super.initDagger();
        getWallPostDetailSubComponent().inject(this);
    }

    @Override
    protected WallPostDetailPresenter initPresenter() {
        return presenter;
    }

    /**
     * With a comment list attached the back-press limit is 1; otherwise it falls back to the base
     * class value.
     */
    @Override
    public int initBackStackCountLimitOnBackPress() {
        return (commentListFragment != null) ? 1 : super.initBackStackCountLimitOnBackPress();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_wall_post_detail;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayoutPostDetail;
    }

    /**
     * Sets the accessibility label of the back icon as a side effect of returning its drawable.
     */
    @Override
    protected int initNavigationIconRes() {
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected SwipeRefreshLayout initSwipeRefreshLayout() {
        return srlPostDetail;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.wall_post_detail_title);
    }

    /**
     * Posted to the view's message queue so the scroll runs after pending layout; it scrolls only
     * when the view is not already at the top, and any exception is logged.
     */
    @Override
    public void scrollToTopComment() {
        Logger.debug(TAG, "scrollToTopComment() called");
        if (nestedScrollView != null) {
            nestedScrollView.post(() -> {
                try {
                    if (nestedScrollView.canScrollVertically(-1)) {
                        nestedScrollView.scrollTo(0, 0);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "scrollToTop run: ", e);
                }
            });
        }
    }

    /**
     * Adds postId, timezone and eventId to saved state, each with a setter that writes the value
     * back. The post object, focus flag, subcomponents and comment list are not saved, so a
     * recreated instance starts with post null and onViewCreated fetches by postId.
     */
    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> holders = super.willSaveVariables();
        holders.add(new VariableHolder(postId, new OnAsyncSetter() {
            @Override
            public void onObjectResult(Object object) {
                postId = (long) object;
            }
        }));
        holders.add(new VariableHolder(timezone, new OnAsyncSetter() {
            @Override
            public void onObjectResult(Object object) {
                timezone = (String) object;
            }
        }));
        holders.add(new VariableHolder(eventId, new OnAsyncSetter() {
            @Override
            public void onObjectResult(Object object) {
                eventId = (long) object;
            }
        }));
        return holders;
    }

    @Override
    public final Post getPost() {
        return post;
    }

    /**
     * Restarts the home activity with the task cleared, so this screen and its back stack are
     * removed.
     */
    @Override
    public void goToHome() {
        new HomeActivity.Builder()
                .clearTask(true)
                .start(getBaseActivity());
    }

    /**
     * Setting isFirst makes the next updatePostDetail rebuild the comment list so the new comment
     * appears; the empty text also disables the send button through the text watcher once it is
     * attached.
     */
    @Override
    public void clearCommentInputAfterInsert() {
        setFirst(true);
        editCommentInput.setText("");
        scrollToTopComment();
    }

    /**
     * Renders the post, uses up the one-shot focus request, and installs a scroll listener that
     * pages comments. Each scroll change while the view cannot scroll further down calls loadMore
     * on the comment list, so loadMore can run several times while the user stays at the bottom.
     */
    @Override
    public synchronized void setupPostDetail(Post inputPost) {
        updatePostDetail(inputPost);
        if (focusCommentEditText) {
            focusCommentEditText = false;
            scrollToCommentInput();
        }
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private synchronized void checkLoadMore(NestedScrollView v) {
                try {
                    // canScrollVertically(1) is false once the view is at the bottom, or when its
                    // content does not fill it.
                    if (!v.canScrollVertically(1)) {
                        Logger.debug(TAG, "onScrollChange: load more");
                        if (commentListFragment != null) {
                            commentListFragment.loadMore();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "postLoadMore: ", e);
                }
            }

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                checkLoadMore(v);
            }
        });
    }

    /**
     * Stores the post and refreshes every view from it; a null input leaves all views unchanged
     * but still clears isFirst at the end.
     */
    @Override
    public synchronized void updatePostDetail(Post inputPost) {
        if (inputPost != null) {
            this.post = inputPost;

            String caption = inputPost.getCaption();
            // An empty caption is hidden and its old text cleared, so no text from a previous
            // render stays visible.
            if (TextUtilsFrame.isNotEmpty(caption)) {
                textCaption.setText(caption);
                textCaption.setVisibility(View.VISIBLE);
            } else {
                textCaption.setVisibility(View.GONE);
                textCaption.setText("");
            }

            Profile attendeeProfile = inputPost.getProfile();
            // All views from the avatar down to the more-dots listener need the author profile;
            // without one, only the avatar click is removed and the other views keep their
            // previous state.
            if (attendeeProfile != null) {
                GlideProvider.loadImage(
                        imageAvatar.getContext(),
                        attendeeProfile.getPictureUrl(),
                        imageAvatar,
                        RequestOptions.circleCropTransform(),
                        new RequestOptions()
                                .placeholder(R.drawable.ic_placeholder_avatar)
                );

                imageAvatar.setOnClickListener(v -> continueWithProfile(inputPost, attendeeProfile));

                textFullName.setText(attendeeProfile.getFullName());
                TextUtilsFrame.setTextOrHide(attendeeProfile.getTitle(), textTitle);
                TextUtilsFrame.setTextOrHide(attendeeProfile.getCompany(), textCompany);
                // Elapsed time between now, read from the chat helper's clock, and the post's
                // creation time read in this screen's timezone.
                textDate.setText(DateHelper.getElapsedTimeText(
                        DateHelper.parseDate(ChatHelper.getNowForChat()),
                        DateHelper.parseDateWithTimezone(inputPost.getCreatedAt(), timezone))
                );

                final String postPictureUrl = inputPost.getPictureUrl();
                if (TextUtilsFrame.isNotEmpty(postPictureUrl)) {
                    GlideProvider.loadImage(
                            imagePost.getContext(),
                            postPictureUrl,
                            imagePost,
                            new RequestOptions()
                                    .placeholder(R.drawable.ic_placeholder_square)
                    );
                    imagePost.setVisibility(View.VISIBLE);

                    imagePost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ImageZoomActivity.Builder()
                                    .imageUrl(postPictureUrl)
                                    .start(getBaseActivity());
                        }
                    });
                } else {
                    // The drawable and click listener are cleared as well, so a picture from an
                    // earlier render neither stays visible nor opens the zoom screen.
                    imagePost.setVisibility(View.GONE);
                    imagePost.setImageDrawable(null);
                    imagePost.setOnClickListener(null);
                }

                int likeCount = inputPost.getLikeCount();
                // Two plural strings are shown, the compact count and the tappable like line that
                // opens the liker list. Example: likeCount 3 is passed both as the plural quantity
                // and as the format argument; a count of 0 hides both.
                if (likeCount > 0) {
                    textLikeCount.setText(
                            ResourceHelper.getQuantityString(R.plurals.wall_like_count, likeCount, likeCount)
                    );
                    textLikeCount.setVisibility(View.VISIBLE);

                    textLineLikeCount.setText(
                            ResourceHelper.getQuantityString(R.plurals.wall_post_detail_like_count, likeCount, likeCount)
                    );
                    relativeLikeLine.setVisibility(View.VISIBLE);
                } else {
                    textLikeCount.setVisibility(View.GONE);
                    textLikeCount.setText("");

                    relativeLikeLine.setVisibility(View.GONE);
                    textLineLikeCount.setText("");
                }

                if (post.isLiked()) {
                    textLike.setTextColor(ResourceHelper.getColor(R.color.like_active));
                    imageLike.setImageResource(R.drawable.ic_like_active);
                } else {
                    textLike.setTextColor(ResourceHelper.getColor(R.color.dark_gray));
                    imageLike.setImageResource(R.drawable.ic_like);
                }

                int commentCount = inputPost.getCommentCount();
                // On a first render a post with comments gets a new list; later renders pass the
                // label to an existing list, or show the label when no list exists. Example: a
                // first render with 0 comments creates no list and clears isFirst; an update with
                // 2 comments then shows the label, and tapping it creates the list.
                if (commentCount > 0) {
                    if (isFirst()) {
                        replaceCommentListFragment(inputPost);
                    } else {
                        if (commentListFragment == null) {
                            updateLoadNewItemsVisibility(true);
                        } else {
                            commentListFragment.setTextLoadNewItems(textLoadNewComments);
                        }
                    }

                    textCommentCount.setText(
                            ResourceHelper.getQuantityString(R.plurals.wall_comment_count, commentCount, commentCount)
                    );
                    textCommentCount.setVisibility(View.VISIBLE);
                    frameCommentList.setVisibility(View.VISIBLE);
                } else {
                    textCommentCount.setVisibility(View.GONE);
                    textCommentCount.setText("");

                    frameCommentList.setVisibility(View.GONE);
                }

                if (post.isCommented()) {
                    textComment.setTextColor(ResourceHelper.getColor(R.color.comment_active));
                    imageComment.setImageResource(R.drawable.ic_comment_active);
                } else {
                    textComment.setTextColor(ResourceHelper.getColor(R.color.dark_gray));
                    imageComment.setImageResource(R.drawable.ic_comment);
                }

                // Listeners are set again on each render so they use this render's post.
                linearLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "onClick() linearLike called with: v = [" + v + "]");
                        presenter.updateLikeStatus(eventId, inputPost);
                    }
                });

                linearComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "onClick() linearComment called with: v = [" + v + "]");
                        scrollToCommentInput();
                    }
                });

                imageMoreDots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.debug(TAG, "onClick() called with: view = [" + view + "]");
                        onImageMoreDotsClick(inputPost, attendeeProfile);
                    }
                });
            } else {
                imageAvatar.setOnClickListener(null);
            }

            // Removing the watcher before adding it keeps exactly one watcher on the input across
            // repeated renders.
            editCommentInput.removeTextChangedListener(commentTextWatcher);
            editCommentInput.addTextChangedListener(commentTextWatcher);
        }

        // Runs for null input too, so only refresh and comment insert set isFirst back to true.
        setFirst(false);
    }

    /**
     * Only onTextChanged acts: the send button is enabled exactly when the input has text; the
     * other two callbacks only log.
     */
    private final TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug(TAG, "onTextChanged() called with: s = [" + s + "], start = [" + start + "], before = [" + before + "], count = [" + count + "]");
            textSendComment.setEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug(TAG, "beforeTextChanged() called with: s = [" + s + "], start = [" + start + "], count = [" + count + "], after = [" + after + "]");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug(TAG, "afterTextChanged() called with: s = [" + s + "]");
        }
    };

    /**
     * Collects the fragment's inputs and copies them onto the instance after the base builder
     * creates it; build calls post.getId(), so a post must be set before build is called.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, WallPostDetailToolbarFragment> {
        private WallListSubComponent wallListSubComponent;
        private Post post;
        private String timezone;
        private boolean isFocusCommentEditText;
        private long eventId;

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        @Override
        protected Class<WallPostDetailToolbarFragment> initClass() {
            return WallPostDetailToolbarFragment.class;
        }

        public Builder isFocusCommentEditText(boolean focusCommentEditText) {
            isFocusCommentEditText = focusCommentEditText;
            return this;
        }

        public Builder post(Post post) {
            this.post = post;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder wallListSubComponent(WallListSubComponent wallListSubComponent) {
            this.wallListSubComponent = wallListSubComponent;
            return this;
        }

        @Override
        public WallPostDetailToolbarFragment build() {
            WallPostDetailToolbarFragment fragment = super.build();
            fragment.setWallListSubComponent(wallListSubComponent);
            fragment.setPost(post);
            // Set directly from the post so the id survives in saved state even when the post
            // object does not.
            fragment.postId = post.getId();
            fragment.setTimezone(timezone);
            fragment.setFocusCommentEditText(isFocusCommentEditText);
            fragment.setEventId(eventId);
            return fragment;
        }
    }


    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setFocusCommentEditText(boolean focusCommentEditText) {
        this.focusCommentEditText = focusCommentEditText;
    }

    protected void setPost(Post post) {
        this.post = post;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * With null, getWallListSubComponent later builds one from the event landing subcomponent.
     */
    protected void setWallListSubComponent(WallListSubComponent wallListSubComponent) {
        this.wallListSubComponent = wallListSubComponent;
    }
}
