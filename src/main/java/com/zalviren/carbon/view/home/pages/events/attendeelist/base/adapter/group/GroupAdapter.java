/*
 * Binds a list of Group entities into RecyclerView rows whose single TextView becomes either a
 * colored rounded label showing the group name or a fixed-size colored circle. The constructor
 * arguments choose the mode and text size for the whole adapter. swapItems sorts the incoming list
 * by id before the base adapter takes it, and onBindViewHolder then sizes, labels and tints each
 * row in that order.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.group;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import java.util.ArrayList;
import java.util.Collections;

public class GroupAdapter extends BaseRecyclerAdapter<Group, GroupViewHolder> {
    private final boolean isNameVisible;
    /**
     * Text size in pixels; -1 means the size from the item layout is left unchanged.
     */
    private final int textSize;
    /**
     * Read once in the constructor from the margin_big dimension; used as both width and height
     * whenever a row is drawn as a circle.
     */
    private final int circleSize;

    public GroupAdapter() {
        // Names hidden and -1 for text size, so every row is drawn as a circle.
        this(false, -1);
    }

    public GroupAdapter(boolean isNameVisible, int textSize) {
        this.isNameVisible = isNameVisible;
        this.textSize = textSize;

        circleSize = ResourceHelper.getDimensionPixelSize(R.dimen.margin_big);
    }

    @Override
    protected GroupViewHolder initViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(inflateHolderView(parent, R.layout.item_group));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        Logger.verbose(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
        Group group = itemList.get(position);
        // The params object is changed in place and set back at the end so the view is laid out
        // again; each branch sets width and height because recycled holders would otherwise keep
        // the previous row's size.
        ViewGroup.LayoutParams params = holder.textGroup.getLayoutParams();
        if (isNameVisible) {
            String name = group.getName();
            if (TextUtilsFrame.isNotEmpty(name)) {
                holder.textGroup.setText(name);
                // Pixel units, so a value of 36 means 36 px, not 36 sp.
                if (textSize != -1) holder.textGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.textGroup.setBackgroundResource(R.drawable.bg_rounded_group_text);
                params.width = params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Clearing the text stops a recycled holder from still showing the previous
                // group's name inside the circle.
                holder.textGroup.setText("");
                holder.textGroup.setBackgroundResource(R.drawable.bg_rounded_tag);
                params.width = params.height = circleSize;
            }
        } else {
            // In this mode text and background are not touched here, so the row keeps what the
            // layout gives it.
            params.width = params.height = circleSize;
        }
        holder.textGroup.setLayoutParams(params);
        // Casts the current background to GradientDrawable and tints it with the group's color.
        EventHelper.makeGradientDrawableColored(((GradientDrawable) holder.textGroup.getBackground()), group.getColor());
    }

    @Override
    public void swapItems(ArrayList<Group> itemList) {
        // A null or empty list skips sorting and goes straight to the base adapter.
        if (ListUtils.isNotEmpty(itemList)) {
            // Sorts the caller's list in place by ascending id; Long.compare avoids overflow that
            // subtracting ids could cause, e.g. ids 9, 2, 5 become 2, 5, 9.
            Collections.sort(itemList, (l1, l2) -> Long.compare(l1.getId(), l2.getId()));
        }
        super.swapItems(itemList);
    }
}
