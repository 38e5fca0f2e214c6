/*
 * A row holder for the custom list. It adds info text, bookmark and note icons, and a horizontal
 * tag strip to CommonItemViewHolder. The constructor builds one TagAdapter per holder and attaches
 * it to the strip. swapTags then replaces the strip's data each time the adapter binds a row.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.view.base.adapter.CommonItemViewHolder;
import com.zalviren.carbon.view.home.pages.events.session.adapter.tag.adapter.TagAdapter;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomListItemViewHolder extends CommonItemViewHolder {

    /**
     * Created once per holder and reused across binds, so only its data changes between rows.
     */
    private final TagAdapter tagAdapter;
    @BindView(R.id.recycler_track_list)
    protected RecyclerView recyclerTrackList;
    @BindView(R.id.text_info)
    public TextView textInfo;
    @BindView(R.id.image_favorite)
    public ImageView imageFavorite;
    @BindView(R.id.image_note)
    public ImageView imageNote;

    public CustomListItemViewHolder(View view) {
        super(view);
        this.tagAdapter = new TagAdapter<>(ResourceHelper.getDimension(R.dimen.text_size_small), true,
                ResourceHelper.getDimension(R.dimen.margin_x_medium));
        Context context = view.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // recyclerTrackList is used right after super(view), so its binding must be done by the
        // time the base constructor returns.
        recyclerTrackList.setLayoutManager(linearLayoutManager);
        recyclerTrackList.setAdapter(tagAdapter);
    }

    public void swapTags(List<Category> categories) {
        if (ListUtils.isNotEmpty(categories)) {
            // Copies the categories into a new list so the tag adapter does not hold the item's
            // own list.
            tagAdapter.swapItems(new ArrayList<>(categories));
            recyclerTrackList.setVisibility(View.VISIBLE);
        } else {
            // Hides the strip and clears the adapter so a recycled holder shows no tags from an
            // earlier row.
            recyclerTrackList.setVisibility(View.GONE);
            tagAdapter.swapItems(new ArrayList<>());
        }
    }
}
