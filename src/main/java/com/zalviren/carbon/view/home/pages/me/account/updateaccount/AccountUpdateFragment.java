/*
 * Editable variant of the account list. It reuses AccountListFragment's layout, injection and
 * builder setup, but shows an adapter with separate edit and delete callbacks and routes them to
 * an injected AccountUpdatePresenter. Edit opens an alert dialog whose text field is prefilled
 * from the account, validates the input for the account's type, and then either saves it or
 * reports an error and reopens the dialog. Delete goes straight to the presenter with no
 * confirmation step. The empty state gets its own text and tint.
 */
package com.zalviren.carbon.view.home.pages.me.account.updateaccount;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.me.MeSubComponent;
import com.zalviren.carbon.dagger.controller.home.me.account.AccountModule;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.view.home.pages.me.account.base.AccountListFragment;
import com.zalviren.carbon.view.home.pages.me.account.updateaccount.adapter.AccountUpdateAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

public class AccountUpdateFragment extends AccountListFragment {

    @Inject
    protected AccountUpdatePresenter accountUpdatePresenter;

    @Override
    protected AccountUpdatePresenter initPresenter() {
        // Overrides the base presenter hook, so the list machinery drives the
        // AccountUpdatePresenter rather than the base presenter field.
        return accountUpdatePresenter;
    }

    @Override
    protected AccountUpdateAdapter initRecyclerAdapter() {
        return new AccountUpdateAdapter(new BaseRecyclerAdapter.ItemClickListener<Account>() {
            @Override
            public void onItemClicked(Account item) {
                Logger.debug(TAG, "onItemClicked() edit called with: item = [" + item + "]");
                // The first listener handles edit and the second handles delete. The dialog is
                // prefilled with text that AccountHelper derives from the stored detail and the
                // type.
                checkAlertDialog(item, AccountHelper.getPreFilledText(item.getDetail(), item.getTypeId()));
            }
        }, new BaseRecyclerAdapter.ItemClickListener<Account>() {
            @Override
            public void onItemClicked(Account item) {
                Logger.debug(TAG, "onItemClicked() delete called with: item = [" + item + "]");
                accountUpdatePresenter.deleteAccount(item);
            }
        });
    }

    /**
     * detail is the text placed in the field: either the account's stored value or the user's last
     * rejected input.
     */
    private void checkAlertDialog(Account item, String detail) {
        int typeId = item.getTypeId();
        dialogManager.showDialog(new AlertDialogBuilder()
                .setTitle(AccountHelper.getDialogTitle())
                .setMessage(AccountHelper.getDialogMessage(typeId))
                .setShowEditText(true)
                .setEditTextHint(AccountHelper.getDialogHint(typeId))
                .setEditTextText(detail)
                .setEditTextInputType(typeId == 8 ? 3 : -1)
                .setOnEditTextInputPostListener(input -> {
                    Logger.debug(TAG, "OnEditTextInputPost() called with: input = [" + input + "]");
                    KeyboardUtils.hideKeyboard(getBaseActivity());
                    // Both checks must pass. The raw input is then turned into the stored form by
                    // AccountHelper.getRealDetail before the update is sent.
                    if (TextUtilsFrame.isNotEmpty(input) && AccountHelper.isRealDetailValid(input, typeId)) {
                        String inputDetail = AccountHelper.getRealDetail(input, typeId);
                        accountUpdatePresenter.updateAccount(item, inputDetail);
                    } else {
                        showToast(R.string.account_add_error);
                        // Reopens the dialog with the rejected input so the user can correct it
                        // instead of retyping; this repeats until the input is valid or the user
                        // cancels.
                        checkAlertDialog(item, input);
                    }
                })
                .setNegativeClickListener((dialog, which) -> {
                    // Cancelling only logs and changes no account.
                    Logger.debug(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
                })
        );
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // Runs after the base injection and injects this fragment through the same cached Me
        // subcomponent, which fills accountUpdatePresenter.
        getMeSubComponent().createAccountSubComponent(new AccountModule()).inject(this);
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // The empty-state settings are applied each time this hook runs, before the bound layout
        // is handed to the base class.
        multiStateFrameLayout.setNoDataIcon(-1);
        multiStateFrameLayout.setNoDataText(R.string.account_no_account_text);
        multiStateFrameLayout.setNoDataTintColorResId(R.color.call_to_action);
        return multiStateFrameLayout;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, AccountUpdateFragment> {

        private MeSubComponent meSubComponent;

        @Override
        protected Class<AccountUpdateFragment> initClass() {
            return AccountUpdateFragment.class;
        }

        public Builder meSubComponent(MeSubComponent meSubComponent) {
            this.meSubComponent = meSubComponent;
            return this;
        }

        @Override
        public AccountUpdateFragment build() {
            AccountUpdateFragment fragment = super.build();
            // Same setup as the base Builder, but it builds an AccountUpdateFragment, because the
            // base Builder is typed to AccountListFragment.
            fragment.setMeSubComponent(meSubComponent);
            fragment.setAnimationActive(false);
            return fragment;
        }
    }
}
