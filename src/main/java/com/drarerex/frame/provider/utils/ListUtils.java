package com.drarerex.frame.provider.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe list helpers of the frame. Copies "with a class" are deep copies made through Gson,
 * so changing them leaves the originals as they were.
 */
public final class ListUtils {

    private static final Gson GSON = new Gson();

    private ListUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean n(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean hasItems(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !isNotEmpty(collection);
    }

    public static boolean l(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean p(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isArrayNotEmpty(Object... array) {
        return array != null && array.length > 0;
    }

    public static boolean o(Object... array) {
        return isArrayNotEmpty(array);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return !isArrayNotEmpty(array);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    @SafeVarargs
    public static <T> ArrayList<T> asList(T... array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    public static ArrayList<Long> toLongList(String[] array) {
        ArrayList<Long> longList = new ArrayList<>();
        for (String value : array) {
            longList.add(Long.parseLong(value.trim()));
        }
        return longList;
    }

    /**
     * A new list holding the same items; an empty one for null.
     */
    public static <T> ArrayList<T> copyList(Collection<? extends T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * A new list of deep copies of the items; an empty one for null.
     */
    public static <T> ArrayList<T> copyList(Collection<? extends T> list, Class<T> itemClass) {
        ArrayList<T> copyList = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                copyList.add(copyObject(item, itemClass));
            }
        }
        return copyList;
    }

    public static <T> ArrayList<T> b(Collection<? extends T> list, Class<T> itemClass) {
        return copyList(list, itemClass);
    }

    /**
     * A deep copy of the object; null for null.
     */
    public static <T> T copyObject(T object, Class<T> objectClass) {
        return object == null ? null : GSON.fromJson(GSON.toJson(object), objectClass);
    }

    public static <T> T cloneObject(T object, Class<T> objectClass) {
        return copyObject(object, objectClass);
    }

    public static <T> T c(T object, Class<T> objectClass) {
        return copyObject(object, objectClass);
    }

    /**
     * Same object, or both present with the same content.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == second || (first != null && second != null && first.getClass() == second.getClass()
                && GSON.toJson(first).equals(GSON.toJson(second)));
    }

    public static <T> int indexOf(List<? extends T> list, T item) {
        return list == null ? -1 : list.indexOf(item);
    }

    public static <T> int h(List<? extends T> list, T item) {
        return indexOf(list, item);
    }

    /**
     * Keeps the first of equal items, in order.
     */
    public static <T> void removeDuplicates(List<T> list) {
        if (list != null) {
            LinkedHashSet<T> uniqueItems = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(uniqueItems);
        }
    }

    /**
     * Drops the null entries; a list without any is left as it is (it may be unmodifiable).
     */
    public static <T> void sanitize(Collection<T> list) {
        if (list != null && list.stream().anyMatch(Objects::isNull)) {
            list.removeIf(Objects::isNull);
        }
    }

    /**
     * Drops null and repeated entries, keeping the order.
     */
    public static <T> void prepareList(List<T> list) {
        sanitize(list);
        removeDuplicates(list);
    }

    public static <T> void w(List<T> list) {
        prepareList(list);
    }

    /**
     * Moves the item to the index (at most the end of the list); false when the list does not hold it.
     */
    public static <T> boolean moveItem(List<T> list, T item, int index) {
        if (list == null || !list.remove(item)) {
            return false;
        }
        list.add(Math.max(0, Math.min(index, list.size())), item);
        return true;
    }

    public static <T> void shuffle(List<T> list) {
        if (list != null) {
            Collections.shuffle(list);
        }
    }

    /**
     * Hands the item at the position to the listener; nothing when either is missing.
     */
    public static <T> void dispatchItemClick(int position, BaseRecyclerAdapter.ItemClickListener<T> listener,
                                             List<? extends T> itemList) {
        if (listener != null && itemList != null && position >= 0 && position < itemList.size()) {
            listener.onItemClicked(itemList.get(position));
        }
    }

    /**
     * A click on the view hands the holder's item to the listener.
     */
    public static <T> void setItemClickListener(View view, RecyclerView.ViewHolder holder,
                                                BaseRecyclerAdapter.ItemClickListener<T> listener,
                                                List<? extends T> itemList) {
        view.setOnClickListener(v -> dispatchItemClick(holder.getAdapterPosition(), listener, itemList));
    }

    public static <T> void setOnItemClickListener(View view, RecyclerView.ViewHolder holder,
                                                  BaseRecyclerAdapter.ItemClickListener<T> listener,
                                                  List<? extends T> itemList) {
        setItemClickListener(view, holder, listener, itemList);
    }

    public static <T> void bindItemClick(View view, RecyclerView.ViewHolder holder,
                                         BaseRecyclerAdapter.ItemClickListener<T> listener,
                                         List<? extends T> itemList) {
        setItemClickListener(view, holder, listener, itemList);
    }

    public static <T> void r(View view, RecyclerView.ViewHolder holder,
                             BaseRecyclerAdapter.ItemClickListener<T> listener, List<? extends T> itemList) {
        setItemClickListener(view, holder, listener, itemList);
    }
}
