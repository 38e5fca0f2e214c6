package com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.CustomListItemViewHolder;

/**
 * A row of a premium (not simple) custom list, which also shows the item's description.
 */
public class PremiumCustomListViewHolder extends CustomListItemViewHolder {

    @BindView(R.id.text_description)
    public TextView textDescription;

    public PremiumCustomListViewHolder(View view) {
        super(view);
    }
}
