/*
 * Adds a second text and its container to the header holder, which AgendaAdapter fills with the
 * device-zone time or hides per row.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.carbon.R;

public class VirtualHeaderViewHolder extends HeaderViewHolder {
    @BindView(R.id.text_your_time)
    public TextView textYourTime;

    @BindView(R.id.holder_your_time)
    public View holderYourTime;

    public VirtualHeaderViewHolder(View v) {
        super(v);
    }
}
