package com.drarerex.frame.provider.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that keeps the whole list and shows the items that pass filterCondition for the last
 * filter text (itemList is the shown, filtered list).
 */
public abstract class BaseFilterRecyclerAdapter<T, VH extends BaseRecyclerViewHolder> extends BaseRecyclerAdapter<T, VH>
        implements Filterable {

    protected ArrayList<T> wholeList = new ArrayList<>();
    private volatile String lastFilterText = "";
    private Filter filter;

    public BaseFilterRecyclerAdapter() {
    }

    public BaseFilterRecyclerAdapter(ItemClickListener<T> itemClickListener) {
        super(itemClickListener);
    }

    /** Starts with these rows, all shown. */
    public BaseFilterRecyclerAdapter(ArrayList<T> items) {
        wholeList = new ArrayList<>(items);
        itemList.addAll(items);
    }

    /** Whether the item is shown for the filter text. */
    /** Whether the row stays for this filter text; every row stays unless a subclass says otherwise. */
    protected boolean filterCondition(T item, String filterText) {
        return true;
    }

    /** Gets the filtered list before it is shown; subclasses may change it in place. */
    protected void checkFilteredList(ArrayList<T> filteredList) {
    }

    /** True re-applies the last filter whenever the list changes. */
    protected boolean filterOnListUpdate() {
        return false;
    }

    public ArrayList<T> getWholeItemList() {
        return wholeList;
    }

    @Override
    public synchronized void swapItems(ArrayList<T> items) {
        wholeList = items != null ? new ArrayList<>(items) : new ArrayList<>();
        if (filterOnListUpdate()) {
            showFiltered(filterItems(lastFilterText));
        } else {
            super.swapItems(new ArrayList<>(wholeList));
        }
    }

    @Override
    public synchronized void addItems(int position, List<T> items) {
        wholeList.addAll(Math.min(position, wholeList.size()), items);
        if (filterOnListUpdate()) {
            showFiltered(filterItems(lastFilterText));
        } else {
            super.addItems(position, items);
        }
    }

    @Override
    public synchronized void insertItem(T item, int position) {
        wholeList.add(Math.min(position, wholeList.size()), item);
        if (filterOnListUpdate()) {
            showFiltered(filterItems(lastFilterText));
        } else {
            super.insertItem(item, position);
        }
    }

    private synchronized ArrayList<T> filterItems(String filterText) {
        ArrayList<T> filtered = new ArrayList<>();
        for (T item : new ArrayList<>(wholeList)) {
            if (filterCondition(item, filterText)) {
                filtered.add(item);
            }
        }
        checkFilteredList(filtered);
        return filtered;
    }

    private void showFiltered(ArrayList<T> filtered) {
        itemList.clear();
        itemList.addAll(filtered);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    lastFilterText = constraint != null ? constraint.toString() : "";
                    ArrayList<T> filtered = filterItems(lastFilterText);
                    FilterResults results = new FilterResults();
                    results.values = filtered;
                    results.count = filtered.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    showFiltered((ArrayList<T>) results.values);
                }
            };
        }
        return filter;
    }
}
