/*
 * View holder for agenda header rows that exposes the header TextView, annotated for ButterKnife
 * binding, to the adapters that fill it.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

public class HeaderViewHolder extends BaseRecyclerViewHolder {


    @BindView(R.id.text_header)
    public TextView textHeader;

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
