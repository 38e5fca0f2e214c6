/*
 * Base for a fragment that shows a plain list of typed rows inside a detail page, without a
 * presenter. The builder sets the list, title, timezone, ids and Dagger subcomponent straight onto
 * the fragment's fields. onViewCreated shows the title, turns off the list's own nested scrolling
 * and fills the adapter from that list. Subclasses only name a row and its info line, and may
 * handle a click, which reaches them through the adapter's click listener.
 */
package com.zalviren.carbon.view.home.pages.events.customdetail.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.customdetail.CustomItemDetailSubComponent;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

/**
 * A titled list stacked into an item or region detail page (linked items, sessions, places,
 * properties, video rooms). Its rows show a name and an info line; a row click goes to
 * onItemClicked. The list and values come from the builder.
 */
public abstract class BaseDetailListFragment<T> extends BaseListFragment<T, RecyclerView,
        BaseDetailListFragment.DetailListAdapter<T>, BaseListFragmentView<T>, BaseListFragmentPresenter> {

    /**
     * ItemListFragment injects itself through this in initDagger.
     */
    protected CustomItemDetailSubComponent customItemDetailSubComponent;
    /**
     * Replaced by the builder's list reference, which is the same object, not a copy; it stays
     * empty if list() is never called.
     */
    protected ArrayList<T> itemList = new ArrayList<>();
    protected String title;
    protected String timezone;
    protected long eventId;
    protected long parentItemId;

    protected abstract String getRowName(T item);

    protected abstract String getRowInfo(T item);

    /**
     * Does nothing by default, so in a subclass that keeps it, a row click has no effect.
     */
    protected void onItemClicked(T item) {
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_detail_list;
    }

    @Override
    protected BaseListFragmentView<T> initBaseView() {
        return this;
    }

    @Override
    protected BaseListFragmentPresenter initPresenter() {
        // No presenter: the rows come only from the builder's list, which is filled in
        // onViewCreated.
        return null;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        // Uses getView(), so this works only once the fragment's view exists.
        return getView().findViewById(R.id.recycler_list);
    }

    @Override
    protected DetailListAdapter<T> initRecyclerAdapter() {
        return new DetailListAdapter<>(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextUtilsFrame.setTextOrHide(title, view.findViewById(R.id.text_title));
        // Turned off so the list does not scroll on its own inside the scrolling detail page.
        listRv.setNestedScrollingEnabled(false);
        fillItemList(itemList);
    }

    public static class DetailListAdapter<T> extends BaseRecyclerAdapter<T, DetailListAdapter.RowViewHolder> {

        private final BaseDetailListFragment<T> fragment;

        DetailListAdapter(BaseDetailListFragment<T> fragment) {
            // Clicks are routed back to the fragment's overridable onItemClicked.
            super(new ItemClickListener<T>() {
                @Override
                public void onItemClicked(T item) {
                    fragment.onItemClicked(item);
                }
            });
            this.fragment = fragment;
        }

        @Override
        protected RowViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
            return new RowViewHolder(inflateHolderView(viewGroup, R.layout.item_detail_list_row));
        }

        @Override
        public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
            // itemList here is the adapter's own list from BaseRecyclerAdapter, since this static
            // class cannot see the fragment's field.
            T item = itemList.get(position);
            holder.textName.setText(fragment.getRowName(item));
            TextUtilsFrame.setTextOrHide(fragment.getRowInfo(item), holder.textInfo);
            // Set on every bind because holders are recycled. The lambda captures this position's
            // item, so a reused holder never reports the row it showed before.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClicked(item));
        }

        static class RowViewHolder extends BaseRecyclerViewHolder {
            final TextView textName;
            final TextView textInfo;

            RowViewHolder(View itemView) {
                super(itemView);
                textName = itemView.findViewById(R.id.text_name);
                textInfo = itemView.findViewById(R.id.text_info);
            }
        }
    }

    /**
     * The values are set straight on the built fragment.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, F, T>, F extends BaseDetailListFragment<T>, T>
            extends BaseFragment.CoreBuilder<B, F> {
        private CustomItemDetailSubComponent customItemDetailSubComponent;
        private ArrayList<T> itemList = new ArrayList<>();
        private String title;
        private String timezone;
        private long eventId;
        private long parentItemId;

        @Override
        public F build() {
            // super.build() creates the fragment. The values are then written to its fields, not
            // to its arguments, so they live only on this instance.
            F fragment = super.build();
            fragment.customItemDetailSubComponent = customItemDetailSubComponent;
            fragment.itemList = itemList;
            fragment.title = title;
            fragment.timezone = timezone;
            fragment.eventId = eventId;
            fragment.parentItemId = parentItemId;
            return fragment;
        }

        public B customItemDetailSubComponent(CustomItemDetailSubComponent customItemDetailSubComponent) {
            this.customItemDetailSubComponent = customItemDetailSubComponent;
            // The unchecked cast holds as long as each subclass passes its own type as B, as
            // ItemListFragment.Builder does.
            return (B) this;
        }

        /**
         * Protected so a subclass can offer a setter under its own name and element type.
         */
        protected B list(ArrayList<T> itemList) {
            this.itemList = itemList;
            return (B) this;
        }

        public B title(String title) {
            this.title = title;
            return (B) this;
        }

        public B timezone(String timezone) {
            this.timezone = timezone;
            return (B) this;
        }

        public B eventId(long eventId) {
            this.eventId = eventId;
            return (B) this;
        }

        public B parentItemId(long parentItemId) {
            this.parentItemId = parentItemId;
            return (B) this;
        }
    }
}
