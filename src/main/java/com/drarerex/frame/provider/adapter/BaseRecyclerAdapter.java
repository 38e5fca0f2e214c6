package com.drarerex.frame.provider.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over an item list: subclasses create their holders in initViewHolder (from
 * inflateHolderView) and bind them; clicks go to an ItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    /** Receives the clicked item. */
    public interface ItemClickListener<T> {
        default void onItemClicked(T item) {
        }
    }

    protected final String TAG = getClass().getSimpleName();

    protected ArrayList<T> itemList = new ArrayList<>();
    protected ItemClickListener<T> itemClickListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** The adapter shows this list itself (not a copy). */
    public BaseRecyclerAdapter(ArrayList<T> itemList) {
        this.itemList = itemList;
    }

    protected abstract VH initViewHolder(ViewGroup viewGroup, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = initViewHolder(parent, viewType);
        // a row of an adapter made with a click listener reports its item when tapped
        if (itemClickListener != null) {
            ListUtils.bindItemClick(holder.itemView, holder, itemClickListener, itemList);
        }
        return holder;
    }

    protected View inflateHolderView(ViewGroup viewGroup, @LayoutRes int layoutId) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public ArrayList<T> getItemList() {
        return itemList;
    }

    /** Replaces the items with the given ones. */
    public void swapItems(ArrayList<T> items) {
        itemList.clear();
        if (items != null) {
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Adds the items at the position. */
    public void addItems(int position, List<T> items) {
        itemList.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void insertItem(T item, int position) {
        itemList.add(position, item);
        notifyItemInserted(position);
    }

    /** Swipe-to-dismiss of the row; true when the adapter handled it. */
    public boolean onItemDismiss(int position) {
        return false;
    }

    public void postNotifyDataSetChanged() {
        mainHandler.post(this::notifyDataSetChanged);
    }

    public void postNotifyItemChanged(int position) {
        mainHandler.post(() -> notifyItemChanged(position));
    }

    /** Called when the list screen goes; subclasses release what they hold. */
    public void unbindAdapter() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
