/*
 * Shows Items in a RecyclerView and filters them. An item passes the filter when the search text
 * matches its name, info or note and it also meets a lane rule. The lane rule uses the selected
 * categories or, in favorite mode, the bookmark flag, and its state is written through the
 * LaneFilterAdapterCallback setters. getItemViewType marks each row as clickable (1) or not (2),
 * and initViewHolder uses that type to set click handling and background. isSimpleList chooses
 * between the plain layout and the premium layout. onBindViewHolder fills the image, texts, tags,
 * bookmark and note markers, and for premium rows a plain-text description taken from the HTML
 * overview.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.premium.PremiumCustomListViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseFilterRecyclerAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class CustomListAdapter extends BaseFilterRecyclerAdapter<Item, CustomListItemViewHolder> implements LaneFilterAdapterCallback<Item, Category> {

    /**
     * Holds only the selected categories copied in by setLaneList. checkLaneCondition matches with
     * contains, so Category equality decides a match. getLaneList hands out this same list object.
     */
    private final ArrayList<Category> categoryList;
    private final BaseRecyclerAdapter.ItemClickListener<Item> itemClickListener;
    /**
     * With isLaneAvailable false or isAllLanesActive true, every item passes the lane check.
     * isNoLaneActive decides items that have no categories. The constructor starts with no lanes
     * and uncategorized items included.
     */
    private boolean isLaneAvailable;
    private boolean isAllLanesActive;
    private boolean isNoLaneActive;
    /**
     * When true, this overrides every lane flag in checkLaneCondition.
     */
    private boolean isFavoriteEnabled;
    private boolean isSimpleList;

    public CustomListAdapter(BaseRecyclerAdapter.ItemClickListener<Item> itemClickListener) {
        // The one-argument form always builds a simple list.
        this(itemClickListener, true);
    }

    public CustomListAdapter(BaseRecyclerAdapter.ItemClickListener<Item> itemClickListener, boolean isSimpleList) {
        this.itemClickListener = itemClickListener;
        this.isSimpleList = isSimpleList;
        categoryList = new ArrayList<>();
        this.isLaneAvailable = false;
        this.isNoLaneActive = true;
    }

    @Override
    public boolean checkLaneCondition(Item item) {
        // Favorite mode is checked first, so lane settings are ignored entirely. An item without
        // an exchange fails. A non-bookmarked item fails even if its category is selected.
        if (isFavoriteEnabled) {
            ItemExchange itemExchange = item.getItemExchange();
            return itemExchange != null && itemExchange.isBookmark();
        }
        if (!isLaneAvailable || isAllLanesActive) return true;
        List<Category> categories = item.getCategories();
        // A null or empty category list falls back to the "no lane" switch instead of the selected
        // lanes.
        if (ListUtils.isEmpty(categories)) {
            return isNoLaneActive;
        }
        int size = categories.size();
        // One shared category is enough. For example, an item tagged [A, B] with the selected list
        // [B] passes on the second iteration.
        for (int i = 0; i < size; i++) {
            Category category = categories.get(i);
            if (categoryList.contains(category)) return true;
        }
        return false;
    }

    @Override
    protected synchronized boolean filterCondition(Item item, String filterValue) {
        // Because of the short-circuit &&, the lane check runs only for items whose name, info or
        // note already matched the text.
        return (TextUtilsFrame.containsText(item.getName(), filterValue) || TextUtilsFrame.containsText(item.getInfo(), filterValue)
                || TextUtilsFrame.containsText(ListItemHelper.getItemNote(item), filterValue))
                && checkLaneCondition(item);
    }

    @Override
    protected CustomListItemViewHolder initViewHolder(ViewGroup parent, int viewType) {
        CustomListItemViewHolder holder;
        // In the simple layout the chevron shows only for clickable rows (type 1). The null check
        // covers a layout without that view.
        if (isSimpleList()) {
            holder = new CustomListItemViewHolder(inflateHolderView(parent, R.layout.item_custom_list));
            if (holder.imageChevronEnd != null) {
                holder.imageChevronEnd.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            holder = new PremiumCustomListViewHolder(inflateHolderView(parent, R.layout.item_custom_list_premium));
        }
        // Click binding and background are set once, when the holder is created. RecyclerView
        // keeps holders of different view types apart, so a clickable holder is never rebound to a
        // type-2 row.
        if (viewType == 1/*clickable*/) {
            ListUtils.bindItemClick(holder.itemView, holder, itemClickListener, itemList);
            holder.itemView.setBackground(ResourceHelper.getDrawable(R.drawable.ripple_white));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setBackgroundColor(ResourceHelper.getColor(R.color.white));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomListItemViewHolder holder, final int position) {
        Logger.debug(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
        Item item = itemList.get(position);
        GlideProvider.loadImage(holder.imageIcon.getContext(), item.getPictureUrl(), holder.imageIcon,
                RequestOptions.placeholderOf(R.drawable.ic_placeholder_event_small), GlideProvider.getDefaultOptions());
        holder.textName.setText(item.getName());
        TextUtilsFrame.setText(item.getInfo(), holder.textInfo);
        List<Category> categories = item.getCategories();
        holder.swapTags(categories);
        // Both markers are hidden first because recycled holders keep their earlier visibility.
        // Each is shown again only if the item's exchange asks for it.
        holder.imageFavorite.setVisibility(View.GONE);
        holder.imageNote.setVisibility(View.GONE);
        ItemExchange itemExchange = item.getItemExchange();
        if (itemExchange != null) {
            if (itemExchange.isBookmark()) {
                holder.imageFavorite.setVisibility(View.VISIBLE);
            }
            if (TextUtilsFrame.hasText(itemExchange.getNote())) {
                holder.imageNote.setVisibility(View.VISIBLE);
            }
        }
        // The instanceof check guards the cast. The description is reset to GONE and shown only
        // when the HTML overview holds visible text; for example, an overview of "<p>Hi</p>" shows
        // "Hi".
        if (!isSimpleList() && holder instanceof PremiumCustomListViewHolder) {
            PremiumCustomListViewHolder premiumHolder = (PremiumCustomListViewHolder) holder;
            premiumHolder.textDescription.setVisibility(View.GONE);
            String overview = item.getOverview();
            if (TextUtilsFrame.isNotEmpty(overview)) {
                Element element = Jsoup.parse(overview);
                if (element != null) {
                    String description = element.text();
                    if (TextUtilsFrame.isNotEmpty(description)) {
                        premiumHolder.textDescription.setText(description);
                        premiumHolder.textDescription.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Premium lists treat every row as clickable. Simple lists ask ListItemHelper about each
        // item.
        if (!isSimpleList()) {
            return 1/*clickable*/;
        }
        Item item = itemList.get(position);
        return ListItemHelper.isItemClickable(item) ? 1 : 2;
    }

    @Override
    public ArrayList<Category> getLaneList() {
        return categoryList;
    }

    @Override
    public boolean isFavoriteEnabled() {
        return isFavoriteEnabled;
    }

    @Override
    public boolean isLaneAvailable() {
        return isLaneAvailable;
    }

    @Override
    public boolean isNoLaneActive() {
        return isNoLaneActive;
    }

    @Override
    public boolean isSelectAllActive() {
        return isAllLanesActive;
    }

    public boolean isSimpleList() {
        return isSimpleList;
    }

    @Override
    public void setFavoriteEnabled(boolean favoriteEnabled) {
        isFavoriteEnabled = favoriteEnabled;
    }

    @Override
    public void setLaneAvailable(boolean laneAvailable) {
        isLaneAvailable = laneAvailable;
    }

    @Override
    public void setLaneList(ArrayList<Category> categoryList) {
        // The list is cleared first, then refilled with only the categories whose isNotSelected()
        // is false. A null argument leaves no lanes selected. Later changes to the caller's list
        // are not seen, because its entries are copied.
        this.categoryList.clear();
        if (categoryList != null) {
            int size = categoryList.size();
            for (int i = 0; i < size; i++) {
                Category category = categoryList.get(i);
                if (!category.isNotSelected()) {
                    this.categoryList.add(category);
                }
            }
        }
    }

    @Override
    public void setNoLaneActive(boolean noLaneActive) {
        isNoLaneActive = noLaneActive;
    }

    @Override
    public void setSelectAllActive(boolean selectAllActive) {
        isAllLanesActive = selectAllActive;
    }

    public void setSimpleList(boolean simpleList) {
        isSimpleList = simpleList;
    }

}
