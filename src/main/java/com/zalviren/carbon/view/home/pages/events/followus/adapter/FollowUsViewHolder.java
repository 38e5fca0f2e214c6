/*
 * Shows one social account row as a text label inside the row's compose container. The binding
 * class fills the container field from the row layout. updateContent disposes the container's
 * composition and then adds a plain text view with the account's detail and the given icon.
 */
package com.zalviren.carbon.view.home.pages.events.followus.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.compose.ui.platform.ComposeView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * A social account row: the account's icon and its detail, drawn into the compose container.
 */
public class FollowUsViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.compose_container)
    public ComposeView composeContainer;

    public FollowUsViewHolder(View itemView) {
        super(itemView);
    }

    public void initComposeContent() {
        composeContainer.disposeComposition();
    }

    public void updateContent(SocialAccount socialAccount, @DrawableRes int drawableResource) {
        composeContainer.disposeComposition();
        TextView textDetail = new TextView(composeContainer.getContext());
        textDetail.setText(socialAccount.getDetail());
        // The drawable goes in the left slot, and 0 in the top, right and bottom slots means no
        // drawable there. A resource id of 0 would also show no icon.
        textDetail.setCompoundDrawablesWithIntrinsicBounds(drawableResource, 0, 0, 0);
        composeContainer.addView(textDetail);
    }
}
