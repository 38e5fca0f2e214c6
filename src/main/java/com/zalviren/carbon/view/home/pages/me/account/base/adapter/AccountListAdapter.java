/*
 * Binds Account entities to rows whose icon and detail text both come from AccountHelper by the
 * account's type id. The view holder looks up its two views once, while the row click is rebound
 * on every bind.
 */
package com.zalviren.carbon.view.home.pages.me.account.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * One row per account: the icon of its type and the detail as shared; a tap hands the account to
 * the click listener.
 */
public class AccountListAdapter extends BaseRecyclerAdapter<Account, AccountListAdapter.AccountViewHolder> {

    public AccountListAdapter(ItemClickListener<Account> itemClickListener) {
        super(itemClickListener);
    }

    @Override
    protected AccountViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        return new AccountViewHolder(inflateHolderView(viewGroup, R.layout.item_account_list));
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        final Account account = itemList.get(position);
        holder.imageAccountIcon.setImageResource(AccountHelper.getDrawableResource(account.getTypeId()));
        holder.textAccountDetail.setText(AccountHelper.getFullDetail(account.getTypeId(), account.getDetail()));
        // The listener is set on every bind and captures this position's account, so a recycled
        // row reports what it now shows. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(account);
            }
        });
    }

    public static class AccountViewHolder extends BaseRecyclerViewHolder {

        /**
         * These are looked up once, in the constructor. Any layout built into this holder, a
         * subclass's included, must have both ids, or binding fails on a null view.
         */
        final ImageView imageAccountIcon;
        final TextView textAccountDetail;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            imageAccountIcon = itemView.findViewById(R.id.image_account_icon);
            textAccountDetail = itemView.findViewById(R.id.text_account_detail);
        }
    }
}
