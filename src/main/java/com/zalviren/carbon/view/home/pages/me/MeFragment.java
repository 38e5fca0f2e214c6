/*
 * Shows a Profile on the Me page of a toolbar fragment. The presenter is injected through a
 * sub-component that is created on first use, and it pushes each Profile into updateProfileView.
 * That method fills the avatar and text fields, chooses between the bio and the add-summary
 * prompt, and attaches or removes a nested account list fragment. The toolbar edit item toggles
 * edit mode, which shows or hides the edit-info and edit-accounts actions, and the presenter can
 * force that mode on through openEditMode. Click handlers open child fragments in the outer frame
 * and pass meSubComponent to those that take it. isAccountListFragmentAdded is shared between
 * profile rendering and back-press handling.
 */
package com.zalviren.carbon.view.home.pages.me;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.me.MeModule;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment;
import com.zalviren.carbon.view.home.pages.me.account.editaccount.EditAccountsFragment;
import com.zalviren.carbon.view.home.pages.me.settings.SettingsFragment;
import com.zalviren.carbon.view.welcome.info.UserInfoFragment;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.helper.FragmentHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.ExpandableTextView;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

public class MeFragment extends BaseToolbarFragment<MeToolbarView, MeToolbarPresenter>
        implements MeToolbarView {

    /**
     * initPresenter hands back this field, so it is set only after initDagger has run
     * getMeSubComponent().inject(this).
     */
    @Inject
    protected MeToolbarPresenter presenter;
    /**
     * Built on the first getMeSubComponent call. The click handlers and updateProfileView read
     * this field directly, so they depend on initDagger having created it first.
     */
    protected MeSubComponent meSubComponent;

    /**
     * Changed only by updateEditMode. openEditMode reads it so that it never turns edit mode off.
     */
    private boolean isEditMode;
    /**
     * True while the nested AccountListFragment is attached. It decides the back-stack limit
     * returned below, and it makes sure the nested fragment is attached only once.
     */
    private boolean isAccountListFragmentAdded;

    /**
     * Holds the tag of the attached account list fragment so it can be found and removed later. It
     * is cleared when that fragment is removed.
     */
    private String accountListFragmentTag = "";

    @BindView(R.id.multiStateFrameLayout_me)
    protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R.id.nested_scroll_me)
    protected NestedScrollView nestedScrollMe;
    @BindView(R.id.image_avatar)
    protected ImageView imageAvatar;
    @BindView(R.id.text_full_name)
    protected TextView textFullName;
    @BindView(R.id.text_title)
    protected TextView textTitle;
    @BindView(R.id.text_company)
    protected TextView textCompany;
    @BindView(R.id.text_location)
    protected TextView textLocation;
    @BindView(R.id.text_edit_info)
    protected TextView textEditInfo;
    @BindView(R.id.text_summary)
    protected ExpandableTextView textBio;

    @BindView(R.id.text_add_summary_action)
    protected TextView textAddSummary;

    @BindView(R.id.frame_account_list_fragment)
    protected FrameLayout frameAccountListFragment;

    @BindView(R.id.text_add_account_action)
    protected TextView textAddAccount;

    @BindView(R.id.text_edit_account_list)
    protected TextView textEditAccountList;


    /**
     * initClass tells the base builder which fragment class to create.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, MeFragment> {

        @Override
        protected Class<MeFragment> initClass() {
            return MeFragment.class;
        }
    }


    @Override
    protected MeToolbarView initBaseView() {
        return this;
    }

    @Override
    protected MeToolbarPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected void initDagger() {
        super.initDagger();

        getMeSubComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.t(R.string.me_title);
    }

    @Override
    protected int initToolbarMenuResId() {
        return R.menu.menu_me;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    /**
     * Returns 1 while the nested account list fragment is attached and 0 otherwise.
     */
    @Override
    public int initBackStackCountLimitOnBackPress() {
        return isAccountListFragmentAdded ? 1 : 0;
    }

    /**
     * Opens UserInfoFragment in form mode 2 in the outer frame. The add-summary prompt below opens
     * the same form.
     */
    @OnClick(R.id.text_edit_info)
    protected void onInfoEditActionClicked() {
        addFragment(R.id.frame_me_outer, new UserInfoFragment.Builder()
                .formMode(2)
                .build());
    }

    @OnClick(R.id.text_add_summary_action)
    protected void onSummaryActionClick() {
        addFragment(R.id.frame_me_outer, new UserInfoFragment.Builder()
                .formMode(2)
                .build());
    }

    /**
     * Bound to both the edit-list action and the add-account action. Either one opens
     * EditAccountsFragment with the shared sub-component.
     */
    @OnClick({R.id.text_edit_account_list, R.id.text_add_account_action})
    protected void onAccountActionClick() {
        Logger.a(TAG, "onAccountActionClick() called");

        addFragment(R.id.frame_me_outer, new EditAccountsFragment.Builder()
                .meSubComponent(meSubComponent)
                .build());
    }

    /**
     * Consumes the settings and edit items and returns true for them. Any other id goes to the
     * superclass, and its result is returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == R.id.action_settings) {
            Logger.a(TAG, "onMenuItemClick: action_settings has been clicked");

            // open settings fragment
            addFragment(R.id.frame_me_outer, new SettingsFragment.Builder()
                    .meSubComponent(meSubComponent)
                    .build());

        } else if (menuId == R.id.action_edit) {
            Logger.a(TAG, "onMenuItemClick: action_edit has been clicked");

            updateEditMode(item);
        } else {
            return super.onMenuItemClick(item);
        }

        return true;
    }

    private HomeControllerComponent getHomeControllerComponent() {
        return HomeActivity.getHomeControllerComponent();
    }

    /**
     * Flips the flag first, and the icon and both edit actions then follow the new value. Starting
     * from false, one call shows ic_done and makes both actions VISIBLE, and the next call
     * restores ic_edit and sets them to GONE.
     */
    private synchronized void updateEditMode(MenuItem item) {
        Logger.a(TAG, "updateEditMode() called with: item = [" + item + "]");

        // update icon
        isEditMode = !isEditMode;
        item.setIcon(isEditMode ? R.drawable.ic_done : R.drawable.ic_edit);

        // update the visibility of EDIT info button
        textEditInfo.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // update the visibility of EDIT Accounts list
        textEditAccountList.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns quietly at the first missing link in the chain of toolbar, menu, settings item and
     * icon. Otherwise it tints the icon call_to_action when the badge is enabled and color_accent
     * when it is not.
     */
    private synchronized void updateSettingsBadge(boolean enableBadge) {
        Logger.a(TAG, "updateSettingsBadge() called with: enableBadge = [" + enableBadge + "]");

        if(toolbar == null) {
            return;
        }

        final Menu menu = toolbar.getMenu();
        if(menu == null) {
            return;
        }

        final MenuItem menuItem = menu.findItem(R.id.action_settings);
        if(menuItem == null) {
            return;
        }

        final Drawable drawable = menuItem.getIcon();
        if(drawable == null) {
            return;
        }

        drawable.setTint(ResourceHelper.e(enableBadge ?
                R.color.call_to_action : R.color.color_accent));
    }

    /**
     * Lazy creation: the first call builds the sub-component from HomeActivity's component with a
     * new MeModule, and later calls return that same instance.
     */
    public MeSubComponent getMeSubComponent() {
        if (meSubComponent == null) {
            meSubComponent = getHomeControllerComponent().createMeSubComponent(new MeModule());
        }

        return meSubComponent;
    }

    @Override
    public void openEditMode() {
        // The guard is required because updateEditMode toggles the mode, so calling it while edit
        // mode is already on would turn it off.
        if (isEditMode) return;

        if (toolbar != null) {
            final Menu menu = toolbar.getMenu();
            if (menu != null) {
                final MenuItem menuItem = menu.findItem(R.id.action_edit);
                if (menuItem != null) {
                    updateEditMode(menuItem);
                }
            }
        }
    }

    /**
     * Posts the scroll to the view's message queue instead of scrolling right away. Exceptions
     * from the outer call and from the posted task are both logged and not rethrown.
     */
    public void scrollToTop() {
        try {
            if(nestedScrollMe == null) {
                return;
            }

            nestedScrollMe.post(() -> {
                try {
                    nestedScrollMe.scrollTo(0, 0);
                } catch (Exception e) {
                    Logger.e(TAG, "scrollToTop: run: ", e);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "scrollToTop: ", e);
        }
    }

    @Override
    public void updateProfileView(Profile profile) {
        Logger.a(TAG, "updateProfileView() called with: profile = [" + profile + "]");

        // Loads the avatar cropped to a circle, with a placeholder shown until the picture
        // arrives.
        GlideProvider.l(getBaseActivity(), profile.getPictureUrl(), imageAvatar,
                RequestOptions.circleCropTransform(), RequestOptions.placeholderOf(R.drawable.ic_placeholder_avatar));

        // setup info values
        TextUtilsFrame.z(profile.getFullName(), textFullName);
        TextUtilsFrame.z(profile.getTitle(), textTitle);
        TextUtilsFrame.z(profile.getCompany(), textCompany);
        TextUtilsFrame.z(profile.getPlaceAddress(), textLocation);

        final String bio = profile.getBio();

        // When TextUtilsFrame.n accepts the bio, the bio is shown and the add-summary prompt is
        // hidden. Otherwise the bio text is cleared and hidden, and the prompt is shown.
        if(TextUtilsFrame.n(bio)) {
            textBio.setText(bio);
            textBio.setVisibility(View.VISIBLE);

            textAddSummary.setVisibility(View.GONE);
        } else {
            textBio.setText("");
            textBio.setVisibility(View.GONE);

            textAddSummary.setVisibility(View.VISIBLE);
        }

        // fill in social account list fragment
        if(ListUtils.n(profile.getAccounts())) {
            frameAccountListFragment.setVisibility(View.VISIBLE);

            textAddAccount.setVisibility(View.GONE);

            // add base account list the first time
            if(!isAccountListFragmentAdded) {
                isAccountListFragmentAdded = true;
                final AccountListFragment fragment = new AccountListFragment.Builder()
                        .isInsider(true)
                        .meSubComponent(meSubComponent)
                        .build();
                accountListFragmentTag = BaseActivity.getFragmentTag(fragment);

                replaceFragment(R.id.frame_account_list_fragment, fragment);
            }
        } else {
            // Removes the attached list by its saved tag and resets the flag. The next profile
            // that has accounts then attaches a new list, and the back-press limit drops to 0.
            if(isAccountListFragmentAdded) {
                isAccountListFragmentAdded = false;
                FragmentHelper.n(getChildFragmentManager(), accountListFragmentTag);
                accountListFragmentTag = "";
            }

            frameAccountListFragment.setVisibility(View.GONE);

            textAddAccount.setVisibility(View.VISIBLE);
        }
    }
}
