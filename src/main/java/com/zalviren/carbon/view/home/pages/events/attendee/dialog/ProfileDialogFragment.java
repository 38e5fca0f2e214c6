/*
 * Dialog that shows one profile, optionally enriched with attendee data for an event, plus an
 * action button whose label depends on the user's connection with that profile. The Builder stores
 * the profile, the listener and the ids on the fragment. onViewCreated then takes the stored
 * profile, or looks it up by id, and logs telemetry. If both ids are positive it asks the
 * presenter for the attendee; otherwise it fills the views directly. The presenter answers through
 * handleAttendee, which draws the profile and the groups, and through updateProfileInfo. A null
 * profile or attendee dismisses the dialog.
 */
package com.zalviren.carbon.view.home.pages.events.attendee.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogModule;
import com.zalviren.carbon.dagger.controller.home.user.ProfileDialogSubComponent;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.group.GroupAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.AccessibilityHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.ViewUtils;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProfileDialogFragment extends BaseDialogFragment<ProfileDialogView, ProfileDialogPresenter> implements ProfileDialogView {

    private ProfileDialogSubComponent profileDialogSubComponent;

    @Inject
    protected ProfileDialogPresenter presenterProfileDialog;
    @Inject
    protected CarbonTelemetryListener telemetry;

    @BindView(R.id.image_avatar)
    protected ImageView imageAvatar;

    @BindView(R.id.text_full_name)
    protected TextView textFullName;

    @BindView(R.id.text_title)
    protected TextView textTitle;

    @BindView(R.id.text_company)
    protected TextView textCompany;

    @BindView(R.id.text_place)
    protected TextView textPlace;

    @BindView(R.id.text_bio)
    protected TextView textBio;

    @BindView(R.id.button_profile_action)
    protected Button buttonProfileAction;

    @BindView(R.id.image_close)
    protected ImageView imageClose;

    @BindView(R.id.recycler_group_list)
    protected RecyclerView recyclerGroupList;

    @BindView(R.id.msfl_profile_dialog)
    protected MultiStateFrameLayout msflProfileDialog;

    /**
     * Set by the Builder or by updateProfileInfo; it is not among the saved variables, so a
     * recreated dialog rebuilds it from profileId.
     */
    private Profile profile;
    private long profileId;
    /**
     * -1 means "not given"; fillProfileInfo fetches an attendee only when this and eventId are
     * both above zero.
     */
    private long attendeeId = -1;
    private long eventId = -1;
    /**
     * Called by the action button; the Builder may leave it null.
     */
    private BaseRecyclerAdapter.ItemClickListener<Profile> itemClickListener;

    @Override
    protected ProfileDialogPresenter initPresenter() {
        return presenterProfileDialog;
    }

    @Override
    public void updateProfileInfo(@Nullable Profile profile) {
        // A null profile has already dismissed the dialog here, so nothing below runs.
        if (isProfileNotValid(profile)) return;

        this.profile = profile;

        // Loads the avatar with an avatar placeholder and a circle crop.
        GlideProvider.loadImage(getBaseActivity(),
                profile.getPictureUrl(), imageAvatar,
                RequestOptions.placeholderOf(R.drawable.ic_placeholder_avatar),
                RequestOptions.circleCropTransform());

        textFullName.setText(profile.getFullName());
        TextUtilsFrame.setTextOrHide(profile.getTitle(), textTitle);
        TextUtilsFrame.setTextOrHide(profile.getCompany(), textCompany);
        TextUtilsFrame.setTextOrHide(profile.getPlaceAddress(), textPlace);
        TextUtilsFrame.setTextOrHide(profile.getBio(), textBio);

        // The attendee comes from the local cache by id and may be null; in that case
        // updateActionButton never picks the "contact" label.
        updateActionButton(profile, AttendeeHelper.getAttendee(attendeeId));
    }

    @OnClick(R.id.button_profile_action)
    protected void onAttendeeActionClick() {
        Logger.debug(TAG, "onAttendeeActionClick() called");
        // The dialog closes before the listener runs, and any exception thrown by the call is
        // logged rather than propagated.
        dismiss();
        try {
            itemClickListener.onItemClicked(profile);
        } catch (Exception ex) {
            Logger.e(TAG, "onAttendeeActionClick: ", ex);
        }
    }

    /**
     * Telemetry is recorded once per fill. For example, attendeeId 12 with eventId 3 fetches over
     * the presenter, while attendeeId -1 renders the profile right away.
     */
    private void fillProfileInfo(Profile profile) {
        if (isProfileNotValid(profile)) return;

        telemetry.trackProfileView(profile);

        if (attendeeId > 0 && eventId > 0) {
            presenter.fetchAttendee(eventId, attendeeId);
        } else {
            updateProfileInfo(profile);
        }
    }

    /**
     * The close icon is shown and made clickable only when accessibility is enabled; otherwise it
     * is hidden and gets no listener.
     */
    private synchronized void handleImageClose() {
        if (AccessibilityHelper.isAccessibilityEnabled()) {
            imageClose.setOnClickListener(v -> dismiss());
            ViewUtils.setVisible(imageClose, true);
        } else {
            ViewUtils.setVisible(imageClose, false);
        }
    }

    /**
     * Besides returning the result, a null profile is logged and the dialog is dismissed, so
     * callers only need to return.
     */
    private synchronized boolean isProfileNotValid(@Nullable Profile profile) {
        if (profile == null) {
            Logger.e(TAG, "updateProfileInfo: ", new NullPointerException("Profile is null"));
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public synchronized void handleAttendee(@Nullable Attendee attendee) {
        Logger.debug(TAG, "handleAttendee: called with " + attendee);

        if (attendee == null) {
            dismiss();
            return;
        }

        // hide group list unless the attendee has groups
        recyclerGroupList.setVisibility(View.GONE);

        // update base profile info
        updateProfileInfo(attendee.getProfile());

        // The list is raw-typed, and the adapter receives a copy rather than the attendee's own
        // list.
        List groups = attendee.getGroups();
        if (ListUtils.isNotEmpty(groups)) {
            GroupAdapter adapter = new GroupAdapter(true, ResourceHelper.getDimension(R.dimen.text_size_medium));
            // Groups scroll horizontally in a single row.
            recyclerGroupList.setLayoutManager(new LinearLayoutManager(getBaseActivity(), RecyclerView.HORIZONTAL, false));
            recyclerGroupList.setAdapter(adapter);
            adapter.swapItems(new ArrayList<>(groups));
            recyclerGroupList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The in-memory profile wins; when it is absent, for example after recreation, it is
        // reloaded by the saved profileId.
        if (profile != null) {
            fillProfileInfo(profile);
        } else {
            fillProfileInfo(ProfileHelper.getProfile(profileId));
        }

        handleImageClose();
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> variableHolderList = super.willSaveVariables();
        variableHolderList.add(new VariableHolder(profileId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                profileId = (Long) data;
            }
        }));
        variableHolderList.add(new VariableHolder(attendeeId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                attendeeId = (Long) data;
            }
        }));
        variableHolderList.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object data) {
                eventId = (Long) data;
            }
        }));
        return variableHolderList;
    }

    @Override
    public void updateActionButton(Profile profile, @Nullable Attendee attendee) {
        try (Realm executeTransaction = Realm.getDefaultInstance()) {
            boolean isFriend = false;
            boolean isPending = false;
            boolean isOwner = false;

            Connection connection = ConnectionHelper.getConnectionByProfile(executeTransaction, profile);
            if (connection != null) {
                isFriend = connection.isFriend();
                isPending = connection.isPending();
                isOwner = connection.isSourceMyself();
            }

            if (connection != null) {
                isFriend = connection.isFriend();
                isPending = connection.isPending();
                isOwner = connection.isSourceMyself();
            }

            if (isFriend || profile.isUnknown()) {
                buttonProfileAction.setVisibility(View.GONE);
            } else {
                int actionTextResId;
                if (profile.isMyself()) {
                    actionTextResId = R.string.edit_profile;
                } else if (isPending && isOwner) {
                    actionTextResId = R.string.sent;
                } else if (attendee != null && !attendee.isActive()) {
                    actionTextResId = R.string.contact;
                } else {
                    actionTextResId = R.string.add;
                }

                buttonProfileAction.setText(actionTextResId);
                buttonProfileAction.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return msflProfileDialog;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // initPresenter returns the injected field, so it stays null until this injection has run.
        getProfileDialogSubComponent().inject(this);
    }

    /**
     * Creates the subcomponent once from HomeActivity's controller component and reuses it for
     * later injections.
     */
    private synchronized ProfileDialogSubComponent getProfileDialogSubComponent() {
        if (profileDialogSubComponent == null) {
            profileDialogSubComponent = HomeActivity.getHomeControllerComponent().createProfileDialogSubComponent(
                    new ProfileDialogModule());
        }

        return profileDialogSubComponent;
    }

    @Override
    protected ProfileDialogView initBaseView() {
        return this;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_dialog_profile;
    }

    protected void setAttendeeId(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    protected void setItemClickListener(BaseRecyclerAdapter.ItemClickListener<Profile> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Collects the dialog's arguments; profile(...) must be set before build or show, because
     * build reads profile.getId().
     */
    public static class Builder extends BaseDialogFragment.CoreBuilder<ProfileDialogFragment.Builder, ProfileDialogFragment> {

        private Profile profile;
        private BaseRecyclerAdapter.ItemClickListener<Profile> itemClickListener;
        private long attendeeId = -1;
        private long eventId = -1;

        @Override
        public ProfileDialogFragment show(FragmentManager fm, String tag) {
            // For an unknown profile the fragment is built but never shown, and the caller gets it
            // unattached.
            if (profile != null && profile.isUnknown())
                return build();

            return super.show(fm, tag);
        }

        @Override
        public ProfileDialogFragment build() {
            ProfileDialogFragment profileFragment = super.build();
            // These fields are assigned directly before any view exists; onViewCreated reads them
            // later.
            profileFragment.profile = profile;
            profileFragment.profileId = profile.getId();
            profileFragment.setItemClickListener(itemClickListener);
            profileFragment.setAttendeeId(attendeeId);
            profileFragment.eventId = eventId;

            return profileFragment;
        }

        public Builder profile(Profile profile) {
            this.profile = profile;
            return this;
        }

        public Builder itemClickListener(BaseRecyclerAdapter.ItemClickListener<Profile> itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder attendeeId(long attendeeId) {
            this.attendeeId = attendeeId;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        @Override
        protected Class<ProfileDialogFragment> initClass() {
            return ProfileDialogFragment.class;
        }

    }

}
