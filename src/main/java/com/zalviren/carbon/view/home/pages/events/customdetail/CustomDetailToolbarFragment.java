/*
 * Shows the detail screen for one event item: a header with picture, name, info, rating, action
 * buttons and category tags, then a stack of child list fragments for linked data. The view comes
 * from the item passed to the Builder, or from presenter.fetchItem(itemId) when no item is held;
 * updateItem re-runs setupView with a new item. setupView fills the header and then asks the
 * presenter for linked data through executeLinkedList. The CustomDetailView callbacks
 * (fillItemList, fillSessionList, addVideoRoomListFragment, setupRestOfViews) add child fragments
 * into linear_custom_detail_inner and record each tag in detailFragmentTagList. Toolbar menu
 * actions edit the item's note and bookmark through the presenter.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListSubComponent;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.model.entity.PropertyGroup;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.helper.StreamItemHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.widget.RatingRowView;
import com.zalviren.carbon.view.event.groupchat.GroupChatActivity;
import com.zalviren.carbon.view.home.pages.events.customdetail.itemlist.ItemListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.locationlist.LocationListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.property.PropertyListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.videoRoomList.LinkedVideoRoomListFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.session.SessionListFragment;
import com.zalviren.carbon.view.home.pages.events.session.adapter.tag.adapter.TagAdapter;
import com.zalviren.carbon.view.rating.RatingDetailActivity;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.FragmentHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.helper.ShareHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.DescriptionView;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class CustomDetailToolbarFragment extends BaseToolbarFragment<CustomDetailView, CustomDetailPresenter>
        implements CustomDetailView {
    @Inject
    protected CustomDetailPresenter presenter;
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;
    @BindView(R.id.button_interested)
    protected Button buttonInterested;
    @BindView(R.id.button_schedule)
    protected Button buttonSchedule;
    /**
     * Null when the Builder got none; getCustomListSubComponent then builds one from the event
     * landing component the first time it is needed.
     */
    @Nullable
    private CustomListSubComponent customListSubComponent;
    /**
     * Created lazily by getCustomItemDetailSubComponent during initDagger, and then handed to
     * every child fragment so they share one injection graph.
     */
    private CustomItemDetailSubComponent customItemDetailSubComponent;
    @BindView(R.id.text_info)
    protected TextView textInfo;
    @BindView(R.id.rating_view)
    protected RatingRowView ratingRowView;
    @BindView(R.id.descriptionView)
    protected DescriptionView descriptionView;
    @BindView(R.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R.id.text_name)
    protected TextView textName;
    @BindView(R.id.image_item)
    protected ImageView imageItem;
    @BindView(R.id.linear_item_description)
    protected LinearLayout linearItemDescription;
    @BindView(R.id.recyclerTrackList)
    protected RecyclerView recyclerTrackList;
    @BindView(R.id.text_button_action)
    protected TextView textButtonAction;
    @BindView(R.id.text_button_chat)
    protected TextView textButtonChat;
    /**
     * The item on screen; null until the Builder sets it or updateItem delivers it. Most fill
     * methods and menu handlers read it.
     */
    private Item item;
    /**
     * Kept apart from item because willSaveVariables stores only this id, so onViewCreated can
     * fetch the item again when item is null.
     */
    private long itemId;
    private long eventId;
    private String timezone;
    /**
     * Set by setEmailActionSuccess and saved across recreation, so later calls to
     * setupSponsorActions leave the "request sent" state of buttonInterested untouched.
     */
    private boolean isEmailActionSent;
    /**
     * Guards the one-time StreamItemHelper.handleStreamItem call for video items; it is saved in
     * willSaveVariables so a recreated fragment does not start the stream again.
     */
    private boolean isFirst = true;
    /**
     * One tag per child fragment added by this screen, in the order added; its size is reported to
     * the back-press logic and it is passed to FragmentHelper.o in setupView.
     */
    private final List<String> detailFragmentTagList = new ArrayList<>();

    @Override
    protected CustomDetailPresenter initPresenter() {
        return presenter;
    }

    /**
     * Adds one ItemListFragment for a group of items, which opens deeper screens in
     * frame_custom_detail_outer. The list is copied into the fragment before the caller's list is
     * cleared, so the clear does not empty what the fragment holds.
     */
    private void addItemListFragment(ArrayList<Item> itemListByComponentId) {
        ItemListFragment itemListFragment = new ItemListFragment.Builder()
                .itemList(new ArrayList<>(itemListByComponentId)) // itemList
                .isInsider(true) // isInsider
                .isAnimationActive(false)
                .customItemDetailSubComponent(customItemDetailSubComponent) // customItemDetailSubComponent
                .timezone(timezone)
                .eventId(eventId) // eventId
                .parentItemId(itemId) // parentItemId
                .parentBaseContainerId(R.id.frame_custom_detail_outer)
                .build();

        detailFragmentTagList.add(BaseActivity.getFragmentTag(itemListFragment));
        addFragment(R.id.linear_custom_detail_inner, itemListFragment);
        itemListByComponentId.clear();
    }

    /**
     * Builds a SessionListFragment for the sessions of one component and appends it below the
     * header. The title is the component's name, or "" when ComponentHelper finds no component for
     * componentId.
     */
    private void addSessionListFragment(long componentId, ArrayList<Session> sessionListByComponentId) {
        Component component = ComponentHelper.getComponent(componentId);
        SessionListFragment.Builder fragmentBuilder = new SessionListFragment.Builder()
                .title(component != null ? component.getName() : "") // title
                .customItemDetailSubComponent(customItemDetailSubComponent)
                .isInsider(true) // isInsider
                .isAnimationActive(false)
                .sessionList(sessionListByComponentId)
                .timezone(timezone)
                .eventId(eventId) // eventId
                .parentItemId(itemId) // parentItemId
                .parentBaseContainerId(R.id.frame_custom_detail_outer);

        // The reminder flag comes from the first session's component only; with an empty list or a
        // null component the builder keeps its own default.
        if (!sessionListByComponentId.isEmpty()) {
            Component componentS = sessionListByComponentId.get(0).getComponent();
            if (componentS != null) {
                fragmentBuilder.isSessionReminderEnabled(componentS.isSessionReminderEnabled());
            }
        }

        SessionListFragment sessionListFragment = fragmentBuilder.build();
        detailFragmentTagList.add(BaseActivity.getFragmentTag(sessionListFragment));
        addFragment(R.id.linear_custom_detail_inner, sessionListFragment);
    }

    /**
     * Shows the categories as horizontal tags when ListUtils.n accepts the list; otherwise the tag
     * row is hidden. A new adapter and layout manager are set on each call, so repeated calls
     * replace the earlier tags.
     */
    private synchronized void fillCategoryList(Item item) {
        List<Category> categories = item.getCategories();
        if (ListUtils.n(categories)) {
            recyclerTrackList.setVisibility(View.VISIBLE);
            TagAdapter tagAdapter = new TagAdapter<>(ResourceHelper.i(R.dimen.text_size_small), true,
                    ResourceHelper.i(R.dimen.margin_x_medium));
            tagAdapter.swapItems(new ArrayList<>(categories));
            recyclerTrackList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTrackList.setAdapter(tagAdapter);
        } else {
            recyclerTrackList.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the item and refreshes the toolbar icons and the action buttons; it is
     * called again by setupView on each item update.
     */
    private synchronized void fillItemDetail(Item item) {
        GlideProvider.l(getBaseActivity(), item.getPictureUrl(), imageItem,
                RequestOptions.placeholderOf(R.drawable.ic_placeholder_event_small), GlideProvider.e());
        textName.setText(item.getName());
        TextUtilsFrame.z(item.getInfo(), textInfo);

        updateFavIcon(item);
        updateNoteIcon(item);

        setupSponsorActions(item);
        setupSponsorDetail(item);
    }

    /**
     * Shows the overview section only when TextUtilsFrame.n accepts the overview text, and hides
     * it otherwise.
     */
    private void fillItemOverview(Item item) {
        String detail = item.getOverview();
        if (TextUtilsFrame.n(detail)) {
            linearItemDescription.setVisibility(View.VISIBLE);
            descriptionView.setDescriptionBackgroundColor(R.color.white);

            // Links tapped inside the description go to openUriProvider.r; returning true tells
            // the WebView not to load the URL itself.
            descriptionView.setOverrideWebViewUrlCallback(new DescriptionView.OverrideWebViewUrlCallback() {
                @Override
                public boolean overrideUrl(WebView webView, String url) {
                    Logger.a(TAG, "overrideUrl() called with: webView = [" + webView + "], url = [" + url + "]");
                    openUriProvider.r(url);
                    return true;
                }
            });

            descriptionView.b(detail);
        } else {
            linearItemDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one PropertyListFragment per property group, in list order; for example, three groups
     * add three fragments and three tags.
     */
    private void fillPropertyGroupList(Item item) {
        List<PropertyGroup> propertyGroups = item.getPropertyGroups();
        if (ListUtils.n(propertyGroups)) {
            int size = propertyGroups.size();
            for (int i = 0; i < size; i++) {
                PropertyGroup propertyGroup = propertyGroups.get(i);
                PropertyListFragment propertyListFragment = new PropertyListFragment.Builder()
                        .isInsider(true) // isInsider
                        .isAnimationActive(false)
                        .customItemDetailSubComponent(customItemDetailSubComponent)
                        .propertyGroup(propertyGroup) // propertyGroup
                        .parentItemId(itemId) // parentItemId
                        .build();

                detailFragmentTagList.add(BaseActivity.getFragmentTag(propertyListFragment));
                addFragment(R.id.linear_custom_detail_inner, propertyListFragment);
            }
        }
    }

    /**
     * When the item has no component the rating row is left untouched. When ratings are disabled
     * the row is hidden and no click listener is set.
     */
    private void fillRatingView(Item item) {
        final Component component = item.getComponent();

        if (component != null) {
            boolean isRatingsEnabled = component.isRatingsEnabled();
            ratingRowView.setVisibility(isRatingsEnabled ? View.VISIBLE : View.GONE);

            if (isRatingsEnabled) {
                boolean isShowAverageRating = component.isShowAverageRating();
                // The rating bar is shown only when average ratings are enabled; the count is set
                // either way.
                ratingRowView.setRatingBarEnabled(isShowAverageRating);
                if (isShowAverageRating) {
                    ratingRowView.setRating(item.getAverageRating());
                }

                // getRatingCount is cast to int because setRatingCount takes an int.
                int count = (int) item.getRatingCount();
                ratingRowView.setRatingCount(count);

                ratingRowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.a(TAG, "onClick() called with: v = [" + v + "]");
                        new RatingDetailActivity.Builder()
                                .itemId(item.getId())
                                .start(getBaseActivity());
                    }
                });
            }
        }
    }

    /**
     * Wraps the single region of the item in a list, because LocationListFragment takes a list; an
     * item with no region adds no fragment.
     */
    private void fillRegionList(Item item) {
        Region region = item.getRegion();

        if (region != null) {
            ArrayList<Region> regionList = new ArrayList<>();
            regionList.add(region);
            LocationListFragment fragment = new LocationListFragment.Builder()
                    .parentBaseContainerId(R.id.frame_custom_detail_outer)
                    .isInsider(true)
                    .isAnimationActive(false)
                    .customItemDetailSubComponent(customItemDetailSubComponent)
                    .regionList(regionList)
                    .eventId(eventId)
                    .build();

            detailFragmentTagList.add(BaseActivity.getFragmentTag(fragment));
            addFragment(R.id.linear_custom_detail_inner, fragment);
        }
    }

    /**
     * Creates the item-detail component from the list component on first use and returns the same
     * instance after that.
     */
    private synchronized CustomItemDetailSubComponent getCustomItemDetailSubComponent() {
        if (customItemDetailSubComponent == null) {
            customItemDetailSubComponent = getCustomListSubComponent().createCustomItemDetailSubComponent(new CustomItemDetailModule());
        }
        return customItemDetailSubComponent;
    }

    /**
     * Falls back to the event landing component when the Builder supplied no list component.
     */
    private synchronized CustomListSubComponent getCustomListSubComponent() {
        if (customListSubComponent == null) {
            customListSubComponent = EventLandingFragment.getEventLandingSubComponent()
                    .createCustomListSubComponent(new CustomListModule());
        }
        return customListSubComponent;
    }

    /**
     * Opens group chat for the item's component and id when chat is active; otherwise shows a
     * generic error snackbar.
     */
    private synchronized void openChatScreen() {
        if (item.isChatActive()) {
            new GroupChatActivity.Builder()
                    .componentId(item.getComponentId())
                    .itemId(item.getId())
                    .start(getBaseActivity());
        } else {
            showSnackbarError(ResourceHelper.t(R.string.error_generic));
        }
    }

    /**
     * Sends the item-view telemetry event; it is skipped while item is still null, for example
     * while the fetch started in onViewCreated is running.
     */
    private void setScreenName() {
        if (item != null) {
            telemetry.trackItemView(item);
        }
    }

    /**
     * Sets up the contact and meeting buttons. The contact button is only reconfigured before a
     * request has been sent, so a refresh after success keeps it disabled with the "request sent"
     * text.
     */
    private void setupSponsorActions(final Item item) {
        if (!isEmailActionSent) {
            boolean isContactEmailExist = item.isContactEmailExist();
            buttonInterested.setVisibility(isContactEmailExist ? View.VISIBLE : View.GONE);
            if (isContactEmailExist) {
                buttonInterested.setText(item.getContactEmailButtonTitle());

                // Clicking sends a contact request for this event, component and item through the
                // presenter.
                buttonInterested.setOnClickListener(
                        view -> presenter.itemContact(eventId, item.getComponentId(), item.getId()));
            }
        }

        // The meeting button is shown only when TextUtilsFrame.n accepts the meeting link; the URL
        // is captured once so the click uses the link of the item that was current at setup time.
        final String meetingUrl = item.getMeetingLink();
        boolean isMeetingExist = TextUtilsFrame.n(meetingUrl);
        buttonSchedule.setVisibility(isMeetingExist ? View.VISIBLE : View.GONE);
        if (isMeetingExist) {
            buttonSchedule.setText(item.getMeetingLinkButtonTitle());

            buttonSchedule.setOnClickListener(view -> {
                telemetry.trackItemScheduleMeetingClick(item);
                OpenUrlItemHelper.openUrlItem(getBaseActivity(), openUriProvider, item, meetingUrl,
                        item.getMeetingWebPlatform());
            });
        }
    }

    /**
     * Resets both text buttons first, clearing listeners and hiding them, so an item that lost an
     * action after updateItem does not keep an old listener.
     */
    private synchronized void setupSponsorDetail(Item item) {
        textButtonAction.setOnClickListener(null);
        textButtonAction.setVisibility(View.GONE);
        if (item.isCustomDetailActive()) {
            final String itemActionType = item.getItemActionType();
            // The click tracks content view telemetry for the outer item, not for the callback
            // argument, once ListItemHelper.openItem reports its result.
            View.OnClickListener onClickListener = view -> {
                Logger.a(TAG, "setupSponsorDetail: openAction type: " + itemActionType);
                ListItemHelper.openItem(getBaseActivity(), openUriProvider, item, null, new OnAsyncSetter<Item>() {
                    @Override
                    public void onObjectResult(Item itemItem) {
                        telemetry.trackItemContentView(item);
                    }
                }, "link");
            };

            // Defaults for any action type other than "video" or "file"; for example, a "link"
            // type keeps the website title and icon.
            int titleRes = R.string.item_detail_website;
            int drawableRes = R.drawable.ic_item_detail_website;

            switch (itemActionType) {
                case "video":
                    // Only the first setup of a video item starts the stream; later refreshes just
                    // set the title and icon.
                    if (isFirst) {
                        isFirst = false;
                        StreamItemHelper.handleStreamItem(openUriProvider, item);
                    }

                    titleRes = R.string.item_detail_video;
                    drawableRes = R.drawable.ic_item_detail_play;
                    break;

                case "file":
                    titleRes = R.string.item_detail_file;
                    drawableRes = R.drawable.ic_item_detail_file;
                    break;
            }

            textButtonAction.setText(titleRes);
            textButtonAction.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.j(drawableRes),
                    null, ResourceHelper.j(R.drawable.ic_chevron_end), null);
            textButtonAction.setOnClickListener(onClickListener);
            textButtonAction.setVisibility(View.VISIBLE);
        }

        textButtonChat.setOnClickListener(null);
        textButtonChat.setVisibility(View.GONE);
        if (item.isChatActive()) {
            textButtonChat.setOnClickListener(view -> openChatScreen());
            textButtonChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null item closes the screen through onNavigationClick. Otherwise the header, overview and
     * tags are filled, FragmentHelper.o is called with the tag list, the region fragment is added,
     * and only then is linked data requested from the presenter.
     */
    private synchronized void setupView(Item data) {
        if (data != null) {
            item = data;

            fillItemDetail(data);
            fillItemOverview(data);
            fillCategoryList(data);
            FragmentHelper.o(this, detailFragmentTagList);
            fillRegionList(data);

            presenter.executeLinkedList(eventId, item);
        } else {
            onNavigationClick();
        }
    }

    /**
     * The local MenuItem named item shadows the field. The star is shown with a filled icon and
     * "favorited" description when the item's exchange is bookmarked, and outlined when there is
     * no exchange or no bookmark.
     */
    private void updateFavIcon(Item data) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_star);
            if (item != null) {
                Component component = data.getComponent();
                // components of type 14 have no favourite action
                if (component != null && component.getTypeId() == 14) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                    ItemExchange itemExchange = data.getItemExchange();

                    boolean isBookMark = itemExchange != null && itemExchange.isBookmark();
                    if (isBookMark) {
                        item.setIcon(R.drawable.ic_star_filled);
                        item.setContentDescription(ResourceHelper.t(R.string.accessibility_favorited));
                    } else {
                        item.setContentDescription(ResourceHelper.t(R.string.accessibility_favorite));
                        item.setIcon(R.drawable.ic_star);
                    }
                }
            }
        }
    }

    /**
     * The note icon is filled only when an exchange exists and TextUtilsFrame.p accepts its note;
     * a missing exchange always gives the empty icon.
     */
    private void updateNoteIcon(Item itemV) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_note);
            if (item != null) {
                ItemExchange itemExchange = itemV.getItemExchange();
                String note = null;
                if (itemExchange != null) {
                    note = itemExchange.getNote();
                }

                if (itemExchange != null && TextUtilsFrame.p(note)) {
                    item.setIcon(R.drawable.ic_note_filled);
                    item.setContentDescription(ResourceHelper.t(R.string.accessibility_with_note));
                } else {
                    item.setIcon(R.drawable.ic_note);
                    item.setContentDescription(ResourceHelper.t(R.string.accessibility_without_note));
                }
            }
        }
    }

    /**
     * Adds one LinkedVideoRoomListFragment titled with the component's name. It reads
     * item.getId(), so it relies on item having been set by setupView.
     */
    @Override
    public void addVideoRoomListFragment(Component component, ArrayList<VideoRoom> allVideoRoomList) {
        LinkedVideoRoomListFragment videoRoomListFragment = new LinkedVideoRoomListFragment.Builder()
                .isInsider(true) // isInsider
                .isAnimationActive(false)
                .title(component.getName())
                .parentItemId(item.getId()) // parentItemId
                .customItemDetailSubComponent(customItemDetailSubComponent) // customItemDetailSubComponent
                .eventId(eventId) // eventId
                .parentBaseContainerId(R.id.frame_custom_detail_outer)
                .itemList(allVideoRoomList)
                .build();

        detailFragmentTagList.add(BaseActivity.getFragmentTag(videoRoomListFragment));
        addFragment(R.id.linear_custom_detail_inner, videoRoomListFragment);
    }

    @Override
    public void fillItemList(List<Item> allItemList) {
        // Groups the items with ListItemHelper.separateItemListById and adds one list fragment per
        // group in the map's insertion order, skipping groups that ListUtils.n rejects. For
        // example, groups keyed 3 and 8 add two fragments, 3 first.
        if (ListUtils.n(allItemList)) {
            LinkedHashMap<Long, List<Item>> listLinkedHashMap = ListItemHelper.separateItemListById(allItemList);
            for (Long id : listLinkedHashMap.keySet()) {
                List<Item> itemList = listLinkedHashMap.get(id);
                if (ListUtils.n(itemList)) {
                    addItemListFragment(new ArrayList<>(itemList));
                }
            }
        }
    }

    @Override
    public void fillSessionList(List<Session> allSessionList) {
        // Sessions are grouped the same way, and each key is passed on as the component id that
        // gives the section its title and reminder flag.
        if (ListUtils.n(allSessionList)) {
            LinkedHashMap<Long, List<Session>> listLinkedHashMap = SessionHelper.separateSessionListById(allSessionList);
            for (Long id : listLinkedHashMap.keySet()) {
                List<Session> sessionList = listLinkedHashMap.get(id);
                if (ListUtils.n(sessionList)) {
                    addSessionListFragment(id, new ArrayList<>(sessionList));
                }
            }
        }
    }

    @Override
    public Item getItem() {
        return item;
    }

    /**
     * Returns the number of child fragments this screen has added, so the base class can take that
     * many fragments into account when back is pressed.
     */
    @Override
    public int initBackStackCountLimitOnBackPress() {
        return detailFragmentTagList.size();
    }

    @Override
    protected CustomDetailView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        getCustomItemDetailSubComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_custom_detail;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    /**
     * Also sets the accessibility label of the back button as a side effect, since this hook runs
     * while the toolbar is being built.
     */
    @Override
    protected int initNavigationIconRes() {
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected int initToolbarMenuResId() {
        return R.menu.menu_custom_item_detail;
    }

    /**
     * The item name is shown in textName in the header, so the toolbar title is empty.
     */
    @Override
    protected String initToolbarTitle() {
        return "";
    }

    /**
     * Handles the note and star menu actions, and passes any other menu item to the base class. It
     * reads this.item, so it assumes the item has been loaded.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        final ItemExchange itemExchange = this.item.getItemExchange();
        if (itemId == R.id.action_note) {
            Logger.a(TAG, "onMenuItemClick: action_note has been clicked");
            // One-element array so the anonymous dialog listeners can update the note text they
            // share; a plain local would have to be effectively final.
            final String[] note = new String[1];
            if (itemExchange != null) {
                note[0] = itemExchange.getNote();
            }
            // The dialog is built with the item's name in its title and the current note as its
            // starting text; its three buttons save, export and cancel.
            dialogManager.showDialog(
                    new AlertDialogBuilder()
                            .N(ResourceHelper.u(R.string.item_notes_title, this.item.getName()))
                            .J(R.string.save)
                            .n(true)
                            .m(note[0])
                            .l(ResourceHelper.t(R.string.notes))
                            .r(false)
                            .D(new ActionItem.OnEditTextInputPostListener() {
                                @Override
                                public void OnEditTextInputPost(String input) {
                                    Logger.a(TAG, "OnEditTextInputPost() called with: input = [" + input + "]");
                                    // Input that TextUtilsFrame.p rejects is stored and sent as
                                    // "", so the presenter gets a non-null note.
                                    if (!TextUtilsFrame.p(input)) {
                                        input = "";
                                    }
                                    note[0] = input;
                                    presenter.updateNote(eventId, CustomDetailToolbarFragment.this.item.getComponentId(), CustomDetailToolbarFragment.this.item.getId(), input);
                                }

                                @Override
                                public void OnEditTextInputChange(String input) {
                                    // Keeps note[0] in step with the text while typing, so Export
                                    // hands ShareHelper.j the current text even if it has not been
                                    // saved.
                                    note[0] = input;
                                }
                            })
                            .F(R.string.export)
                            .E(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.a(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
                                    ShareHelper.j(getBaseActivity(), note[0]);
                                }
                            })
                            .H(R.string.cancel)
                            .G(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.a(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
                                }
                            }));
        } else if (itemId == R.id.action_star) {
            Logger.a(TAG, "onMenuItemClick: action_star has been clicked");
            // Toggles the bookmark; when the item has no exchange yet the request sets the
            // bookmark to true.
            boolean isBookMark = true;
            if (itemExchange != null) {
                isBookMark = !itemExchange.isBookmark();
            }
            presenter.updateBookmarkStatus(eventId, this.item.getComponentId(), this.item.getId(), isBookMark);
        } else {
            return super.onMenuItemClick(item);
        }
        return true;
    }

    /**
     * Closing the screen also runs the activity's back press after the base navigation handling.
     */
    @Override
    public void onNavigationClick() {
        super.onNavigationClick();
        activityBackPress();
    }

    /**
     * Telemetry is sent both on resume and on return to this screen, so each visit is counted.
     */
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
     * Uses the item it already holds when there is one; otherwise the item is loaded by the id
     * saved in willSaveVariables.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (item != null) {
            setupView(item);
        } else {
            presenter.fetchItem(itemId);
        }
    }

    protected void setCustomListSubComponent(@Nullable CustomListSubComponent customListSubComponent) {
        this.customListSubComponent = customListSubComponent;
    }

    /**
     * Marks the contact request as done and turns buttonInterested into a disabled "request sent"
     * button with a check icon and horizontal padding.
     */
    @Override
    public void setEmailActionSuccess() {
        isEmailActionSent = true;
        buttonInterested.setText(R.string.request_sent);
        buttonInterested.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.j(
                R.drawable.ic_check_ok), null, null, null);
        int padding = ResourceHelper.i(R.dimen.activity_horizontal_margin);
        buttonInterested.setPadding(padding, 0, padding, 0);
        buttonInterested.setEnabled(false);
    }

    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setItem(Item item) {
        this.item = item;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Fills the parts that depend on linked data: video rooms through the presenter, then property
     * groups and the rating row.
     */
    @Override
    public void setupRestOfViews(Item item) {
        presenter.prepareAndFillVideoRoomList(item.getVideoRooms());
        fillPropertyGroupList(item);
        fillRatingView(item);
    }

    /**
     * Stores the new item and rebuilds the view from it; a null item closes the screen in
     * setupView.
     */
    @Override
    public void updateItem(Item item) {
        this.item = item;
        setupView(item);
    }

    /**
     * Each holder pairs a current value with a setter that writes it back into this fragment; the
     * casts rely on the autoboxed types, Long for long and Boolean for boolean. The item itself is
     * not stored here, which is why itemId is restored.
     */
    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> variableHolderList = super.willSaveVariables();

        variableHolderList.add(new VariableHolder(itemId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object itemId) {
                CustomDetailToolbarFragment.this.itemId = (Long) itemId;
            }
        }));

        variableHolderList.add(new VariableHolder(timezone, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object timezone) {
                CustomDetailToolbarFragment.this.timezone = (String) timezone;
            }
        }));

        variableHolderList.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object eventId) {
                CustomDetailToolbarFragment.this.eventId = (Long) eventId;
            }
        }));

        variableHolderList.add(new VariableHolder(isEmailActionSent, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object isEmailActionSentV) {
                isEmailActionSent = (Boolean) isEmailActionSentV;
            }
        }));

        variableHolderList.add(new VariableHolder(isFirst, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object isFirstV) {
                isFirst = (Boolean) isFirstV;
            }
        }));

        return variableHolderList;
    }

    /**
     * Creates the screen without a list component, so one is built lazily from the event landing
     * component.
     */
    public static CustomDetailToolbarFragment newInstance(Item item, String timezone, long eventId) {
        return new Builder().item(item).timezone(timezone).eventId(eventId).build();
    }

    /**
     * Collects the arguments and copies them into the fragment after the base builder creates it.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, CustomDetailToolbarFragment> {
        private Item item;
        @Nullable
        private CustomListSubComponent customListSubComponent;
        private String timezone;
        private long eventId;

        /**
         * item must be set before build, because its id is read here to fill itemId.
         */
        @Override
        public CustomDetailToolbarFragment build() {
            CustomDetailToolbarFragment fragment = super.build();
            fragment.setItem(item);
            fragment.itemId = item.getId();
            fragment.setCustomListSubComponent(customListSubComponent);
            fragment.setTimezone(timezone);
            fragment.setEventId(eventId);
            return fragment;
        }

        public Builder customListSubComponent(@Nullable CustomListSubComponent customListSubComponent) {
            this.customListSubComponent = customListSubComponent;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        @Override
        protected Class<CustomDetailToolbarFragment> initClass() {
            return CustomDetailToolbarFragment.class;
        }

        public Builder item(Item item) {
            this.item = item;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }
    }
}
