package com.drarerex.frame.view.fragment.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseFilterRecyclerAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame fragment that shows a list: the recycler and its adapter come from the init methods and
 * are set up before the presenter is attached, so the presenter can fill the list at once.
 * Filling shows the content state, or the no-data state for an empty list.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseListFragment<T, RV extends RecyclerView, A extends BaseRecyclerAdapter,
        V extends BaseListFragmentView<T>, P extends BaseListFragmentPresenter>
        extends BaseFragment<V, P> implements BaseListFragmentView<T> {

    protected RV listRv;
    protected A listadapter;

    protected abstract RV initRecyclerView();

    protected abstract A initRecyclerAdapter();

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(getContext(), initLayoutManagerOrientation(), false);
    }

    protected int initLayoutManagerOrientation() {
        return RecyclerView.VERTICAL;
    }

    /** null adds no decoration. */
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return null;
    }

    /** Whether fillItemList(list) scrolls to the top. */
    protected boolean isScrollToTop() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        listRv = initRecyclerView();
        listadapter = initRecyclerAdapter();
        if (listRv != null) {
            listRv.setLayoutManager(initLayoutManager());
            RecyclerView.ItemDecoration itemDecoration = initItemDecoration();
            if (itemDecoration != null) {
                listRv.addItemDecoration(itemDecoration);
            }
            if (listadapter != null) {
                listRv.setAdapter(listadapter);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listadapter != null) {
            listadapter.unbindAdapter();
        }
    }

    public void scrollToTop() {
        if (listRv != null) {
            listRv.scrollToPosition(0);
        }
    }

    /** Shows the content state, or the no-data state when the adapter is empty. */
    private void showListState() {
        if (getItemCount() > 0) {
            onContentState();
        } else {
            onNoDataState();
        }
    }

    //region Items

    @Override
    public void fillItemList(ArrayList<T> itemList) {
        fillItemList(itemList, isScrollToTop());
    }

    public void fillItemList(ArrayList<T> itemList, boolean scrollToTop) {
        if (listadapter == null) {
            return;
        }
        listadapter.swapItems(itemList);
        showListState();
        if (scrollToTop) {
            scrollToTop();
        }
    }

    @Override
    public void addItemList(ArrayList<T> itemList) {
        addItemList(itemList, false);
    }

    public void addItemList(ArrayList<T> itemList, boolean scrollToTop) {
        addItemList(getItemCount(), itemList, scrollToTop);
    }

    public void addItemList(int position, ArrayList<T> itemList) {
        addItemList(position, itemList, false);
    }

    public void addItemList(int position, ArrayList<T> itemList, boolean scrollToTop) {
        if (listadapter == null) {
            return;
        }
        listadapter.addItems(position, itemList);
        showListState();
        if (scrollToTop) {
            scrollToTop();
        }
    }

    public void addItemListToStart(ArrayList<T> itemList) {
        addItemList(0, itemList, false);
    }

    public void addItemListToStart(ArrayList<T> itemList, boolean scrollToTop) {
        addItemList(0, itemList, scrollToTop);
    }

    public boolean insertItem(int position, Object item) {
        if (listadapter == null || position < 0 || position > getItemCount()) {
            return false;
        }
        listadapter.insertItem(item, position);
        showListState();
        return true;
    }

    public boolean updateItem(Object item) {
        return updateItem(item, false);
    }

    /**
     * Every item of the list, also those a filter of the adapter hides.
     */
    public ArrayList<T> getWholeItemList() {
        if (listadapter instanceof BaseFilterRecyclerAdapter) {
            return ((BaseFilterRecyclerAdapter) listadapter).getWholeItemList();
        }
        return listadapter != null ? listadapter.getItemList() : new ArrayList<>();
    }

    /**
     * Finds the item (equals) in the list and replaces it, or removes it when remove is true.
     * Returns whether it was found.
     */
    public boolean updateItem(Object item, boolean remove) {
        if (listadapter == null) {
            return false;
        }
        if (listadapter instanceof BaseFilterRecyclerAdapter) {
            // The whole (unfiltered) list changes too, so the item stays changed after a filter.
            synchronized (listadapter) {
                List<Object> wholeList = ((BaseFilterRecyclerAdapter) listadapter).getWholeItemList();
                int wholeIndex = wholeList.indexOf(item);
                if (wholeIndex != -1) {
                    if (remove) {
                        wholeList.remove(wholeIndex);
                    } else {
                        wholeList.set(wholeIndex, item);
                    }
                }
            }
        }
        List<Object> items = listadapter.getItemList();
        int index = items.indexOf(item);
        if (index == -1) {
            return false;
        }
        if (remove) {
            items.remove(index);
            listadapter.notifyItemRemoved(index);
            showListState();
        } else {
            items.set(index, item);
            listadapter.notifyItemChanged(index);
        }
        return true;
    }

    public void notifyAdapter() {
        if (listadapter != null) {
            listadapter.notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return listadapter != null ? listadapter.getItemCount() : 0;
    }

    //endregion
}
