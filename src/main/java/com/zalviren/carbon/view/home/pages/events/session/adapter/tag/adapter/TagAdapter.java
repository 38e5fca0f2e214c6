/*
 * Adapter of tag views built in code with no layout: each row is a plain TextView showing the
 * item's name. The size, spacing and background are fixed at construction and applied to every
 * view it creates.
 */
package com.zalviren.carbon.view.home.pages.events.session.adapter.tag.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.FilterPopupItem;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

/**
 * One row of tags (tracks, categories): each tag is its name at the given text size, the tags
 * kept apart by the given margin, on a tag background when backgroundActive.
 */
public class TagAdapter<T extends FilterPopupItem> extends BaseRecyclerAdapter<T, TagAdapter.TagViewHolder> {

    private final int textSize;
    private final boolean backgroundActive;
    private final int margin;

    public TagAdapter(int textSize, boolean backgroundActive, int margin) {
        this.textSize = textSize;
        this.backgroundActive = backgroundActive;
        this.margin = margin;
    }

    @Override
    protected TagViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        // The TextView is created directly, so its look comes only from the constructor values
        // applied below.
        TextView textView = new TextView(viewGroup.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(margin);
        textView.setLayoutParams(layoutParams);
        // COMPLEX_UNIT_PX means textSize is taken in pixels, not sp, so callers must convert
        // first.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (backgroundActive) {
            textView.setBackgroundResource(R.drawable.shape_tag);
            // With a background the margin doubles as horizontal padding: a margin of 8 gives 8 px
            // of space after each tag and 8 px inside on each side of the text.
            textView.setPadding(margin, 0, margin, 0);
        }
        return new TagViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(itemList.get(position).getName());
    }

    static class TagViewHolder extends BaseRecyclerViewHolder {

        TagViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
