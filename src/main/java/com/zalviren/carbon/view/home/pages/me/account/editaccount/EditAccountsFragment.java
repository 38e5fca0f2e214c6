/*
 * Hosts account editing inside the Me page. Injection comes from an account subcomponent made from
 * the MeSubComponent that the Builder passed in, or from a new one built off the home component
 * when none is set. That same MeSubComponent is then given to the child AccountUpdateFragment,
 * which is placed in this screen's frame. Adding an account runs from bottom sheet to text dialog
 * to presenter, and invalid input loops back to the dialog.
 */
package com.zalviren.carbon.view.home.pages.me.account.editaccount;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.me.MeModule;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.dagger.controller.home.me.account.AccountModule;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.AccountUpdateFragment;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.builder.BottomSheetBuilder;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;

import javax.inject.Inject;

/**
 * The Me page's account editor, opened over it with the page's MeSubComponent: my accounts to edit
 * or delete (AccountUpdateFragment), and adding one (pick its type, then type its detail).
 */
public class EditAccountsFragment extends BaseToolbarFragment<EditAccountsView, EditAccountsPresenter> implements EditAccountsView {

    /**
     * Only the Builder sets this. As a plain field it is null when the system recreates the
     * fragment, and initDagger fills it then.
     */
    protected MeSubComponent meSubComponent;

    @Inject
    protected EditAccountsPresenter presenterEditAccounts;

    public static class Builder extends BaseFragment.CoreBuilder<Builder, EditAccountsFragment> {

        private MeSubComponent meSubComponent;

        @Override
        protected Class<EditAccountsFragment> initClass() {
            return EditAccountsFragment.class;
        }

        public Builder meSubComponent(MeSubComponent meSubComponent) {
            this.meSubComponent = meSubComponent;
            return this;
        }

        @Override
        public EditAccountsFragment build() {
            EditAccountsFragment fragment = super.build();
            fragment.meSubComponent = meSubComponent;
            return fragment;
        }
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // When no component came from the Builder, as after recreation, a new MeSubComponent is
        // made here, and that one is what the child fragment later receives.
        if (meSubComponent == null) {
            meSubComponent = HomeActivity.getHomeControllerComponent().createMeSubComponent(new MeModule());
        }
        // This fills presenterEditAccounts, which initPresenter returns, so injection must run
        // before the presenter is asked for.
        meSubComponent.createAccountSubComponent(new AccountModule()).inject(this);
    }

    @Override
    protected EditAccountsView initBaseView() {
        return this;
    }

    @Override
    protected EditAccountsPresenter initPresenter() {
        return presenterEditAccounts;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_edit_accounts;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.edit_accounts_title);
    }

    @Override
    protected int initNavigationIconRes() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    public void onNavigationClick() {
        removeSelf();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.text_add_account).setOnClickListener(v -> showAccountTypes());
        // The child is added only on a first creation. After recreation the fragment manager
        // restores the child itself, and adding it again would stack a second
        // AccountUpdateFragment.
        if (savedInstanceState == null) {
            addFragment(R.id.frame_account_update, new AccountUpdateFragment.Builder()
                    .meSubComponent(meSubComponent)
                    .build());
        }
    }

    private void showAccountTypes() {
        BottomSheetBuilder bottomSheetBuilder = new BottomSheetBuilder()
                .headerTitle(ResourceHelper.getString(R.string.account_add_title));
        // Each type id AccountHelper returns gets one bottom-sheet entry, which opens the add
        // dialog for that type with no prefilled text.
        for (Integer typeId : AccountHelper.getTypeIdsByTypeName("")) {
            bottomSheetBuilder.text(AccountHelper.getVisibleName(typeId))
                    .clickListener(v -> showAddDialog(typeId, ""))
                    .addItem();
        }
        dialogManager.showBottomSheetDialog(bottomSheetBuilder);
    }

    /**
     * The same check as an edit: empty or invalid input is refused with a toast and the dialog
     * opens again with the typed text.
     */
    private void showAddDialog(int typeId, String detail) {
        dialogManager.showDialog(new AlertDialogBuilder()
                .setTitle(AccountHelper.getDialogTitle())
                .setMessage(AccountHelper.getDialogMessage(typeId))
                .setShowEditText(true)
                .setEditTextHint(AccountHelper.getDialogHint(typeId))
                .setEditTextText(detail)
                .setEditTextInputType(typeId == 8 ? 3 : -1)
                .setOnEditTextInputPostListener(input -> {
                    // The keyboard is hidden before either outcome, so it is already down when a
                    // toast shows or the dialog reopens.
                    KeyboardUtils.hideKeyboard(getBaseActivity());
                    if (TextUtilsFrame.isNotEmpty(input) && AccountHelper.isRealDetailValid(input, typeId)) {
                        // Validity is checked on the raw input, but what is sent is getRealDetail
                        // of that input for this type, which may differ from the typed text.
                        presenterEditAccounts.addAccount(typeId, AccountHelper.getRealDetail(input, typeId));
                    } else {
                        showToast(R.string.account_add_error);
                        showAddDialog(typeId, input);
                    }
                })
                .setNegativeClickListener((dialog, which) -> {
                }));
    }
}
