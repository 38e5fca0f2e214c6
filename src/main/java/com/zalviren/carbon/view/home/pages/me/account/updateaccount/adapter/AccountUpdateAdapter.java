/*
 * Reuses the account row binding with another layout and adds a delete tap. The row click goes to
 * the listener passed as editClickListener, and the delete icon goes to the second listener.
 */
package com.zalviren.carbon.view.home.pages.me.account.updateaccount.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.view.home.pages.me.account.base.adapter.AccountListAdapter;

/**
 * The editable account rows: a tap on the row edits the account, its delete button deletes it.
 */
public class AccountUpdateAdapter extends AccountListAdapter {

    private final ItemClickListener<Account> deleteClickListener;

    public AccountUpdateAdapter(ItemClickListener<Account> editClickListener, ItemClickListener<Account> deleteClickListener) {
        super(editClickListener);
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    protected AccountViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        // item_account_update must also carry the icon and detail ids that the base holder looks
        // up.
        return new AccountViewHolder(inflateHolderView(viewGroup, R.layout.item_account_update));
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Account account = itemList.get(position);
        // This is rebound on each bind, after the base bind, and captures the current account. A
        // null delete listener makes the icon do nothing.
        holder.itemView.findViewById(R.id.image_delete_account).setOnClickListener(v -> {
            if (deleteClickListener != null) {
                deleteClickListener.onItemClicked(account);
            }
        });
    }
}
