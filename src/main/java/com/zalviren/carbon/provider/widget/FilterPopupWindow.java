/*
 * Builds a drop-down filter popup from a Builder. The Builder collects a title, a count, optional
 * favorites, Cancel and Done listeners, and the InnerFilterListHolders, one per filter section.
 * The constructor inflates the layout, binds each holder into its own section view, then sets full
 * width and focus. Taps on lanes and select-all toggles only report through the holder callbacks.
 * The caller decides the outcome and writes it back with clearFilter, setSelectAllActive,
 * clearAllInnerFiltersExcept, clearFavoriteSelection and setItemCount. A holder's laneList and
 * laneChecks share indexes, so lane i and check box i always describe the same lane.
 */
package com.zalviren.carbon.provider.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.FilterLane;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down filter of a list screen: a title with the count of items the current selection leaves,
 * an optional favorites row, one section per inner filter list (title, select-all toggle, a check
 * box per lane), and Cancel / Done. Checks are reported through the holders' callbacks; the helper
 * that handles them drives the window back through clearFilter, setSelectAllActive and the like.
 */
public class FilterPopupWindow extends PopupWindow {

    private final TextView textCount;
    private final CheckBox checkFavorite;
    /**
     * The Builder's own list, not a copy, holding the holders in the order they were added.
     */
    private final ArrayList<InnerFilterListHolder> innerFilterListHolders;

    public FilterPopupWindow(final Builder builder) {
        super(builder.context);
        innerFilterListHolders = builder.innerFilterListHolders;
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        // Inflated with no parent, so the root's layout params are dropped. The popup sets its own
        // width and height below.
        View content = inflater.inflate(R.layout.popup_filter, null);

        ((TextView) content.findViewById(R.id.text_title)).setText(builder.title);
        textCount = content.findViewById(R.id.text_count);
        // textCount must be assigned before this call, since setItemCount writes to it.
        setItemCount(builder.count);

        checkFavorite = content.findViewById(R.id.checkbox_favorite);
        final FavoriteFilterHolder favorite = builder.favoriteFilterHolder;
        // The favorites row is configured only when a holder was given. A null selected Boolean
        // counts as unchecked.
        if (favorite != null) {
            checkFavorite.setVisibility(View.VISIBLE);
            checkFavorite.setText(builder.context.getString(R.string.favorites, favorite.count));
            checkFavorite.setChecked(Boolean.TRUE.equals(favorite.selected));
            checkFavorite.setOnClickListener(v -> {
                // Choosing favorites is an activation, not a toggle: it stays checked until a lane
                // choice clears it.
                checkFavorite.setChecked(true);
                favorite.clickListener.onClick(v);
            });
        }

        ViewGroup innerContainer = content.findViewById(R.id.linear_inner_filters);
        for (InnerFilterListHolder holder : innerFilterListHolders) {
            // bind creates each holder's lane check boxes. Until it runs, a holder's laneChecks is
            // empty, and clearFilter would throw IndexOutOfBoundsException on its first lane.
            innerContainer.addView(holder.bind(inflater, innerContainer));
        }

        // Both buttons call their optional listener first and then dismiss the popup, so a
        // listener still sees the window open.
        content.findViewById(R.id.button_cancel).setOnClickListener(v -> {
            if (builder.cancelClickListener != null) {
                builder.cancelClickListener.onClick(v);
            }
            dismiss();
        });
        content.findViewById(R.id.button_done).setOnClickListener(v -> {
            if (builder.doneClickListener != null) {
                builder.doneClickListener.onClick(v);
            }
            dismiss();
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key dismisses it.
        setFocusable(true);
    }

    public ArrayList<InnerFilterListHolder> getInnerFilterListHolders() {
        return innerFilterListHolders;
    }

    public void setItemCount(int count) {
        textCount.setText(String.valueOf(count));
    }

    /**
     * Passing 0 as the start drawable removes the tag shape from every lane check.
     */
    public void setTagDrawableVisible(boolean visible) {
        for (InnerFilterListHolder holder : innerFilterListHolders) {
            for (CheckBox check : holder.laneChecks) {
                check.setCompoundDrawablesWithIntrinsicBounds(visible ? R.drawable.shape_filter_tag : 0, 0, 0, 0);
            }
        }
    }

    /**
     * Only the view changes here. The favorites selection state is kept by whoever handles the
     * favorites click.
     */
    public void clearFavoriteSelection() {
        checkFavorite.setChecked(false);
    }

    /** Unchecks every lane of the holder. */
    public void clearFilter(InnerFilterListHolder holder) {
        // Clears both the model, by marking each lane not selected, and the matching check box at
        // the same index.
        for (int i = 0; i < holder.laneList.size(); i++) {
            holder.laneList.get(i).setNotSelected(true);
            holder.laneChecks.get(i).setChecked(false);
        }
    }

    /** An active select-all also shows every lane of the holder checked. */
    public void setSelectAllActive(InnerFilterListHolder holder, boolean selectAllActive) {
        // An inactive select-all leaves the lanes as they are. Callers clear them separately, as
        // clearAllInnerFiltersExcept does with clearFilter.
        holder.selectAllActive = selectAllActive;
        holder.checkSelectAll.setChecked(selectAllActive);
        if (selectAllActive) {
            for (CheckBox check : holder.laneChecks) {
                check.setChecked(true);
            }
        }
    }

    /**
     * Compares by reference: only the exact holder passed in keeps its lanes and its select-all
     * state.
     */
    public void clearAllInnerFiltersExcept(InnerFilterListHolder keep) {
        for (InnerFilterListHolder holder : innerFilterListHolders) {
            if (holder != keep) {
                clearFilter(holder);
                setSelectAllActive(holder, false);
            }
        }
    }

    public interface OnCheckStatusCallback {
        void onCheckStatusChanged(InnerFilterListHolder innerFilterListHolder, FilterLane item, int position, boolean isChecked);
    }

    public interface OnSelectAllToggleClickedCallback {
        void onSelectAllToggleClicked(InnerFilterListHolder innerFilterListHolder);
    }

    /** One section of the popup: its lanes, title and callbacks, and the views bound for them. */
    public static class InnerFilterListHolder {
        /**
         * Kept by reference, not copied. clearFilter writes setNotSelected into these lanes, so
         * the caller's own lane objects change.
         */
        private final List<? extends FilterLane> laneList;
        private final String title;
        private final OnCheckStatusCallback onCheckStatusCallback;
        private final OnSelectAllToggleClickedCallback onSelectAllToggleClickedCallback;
        private final ArrayList<CheckBox> laneChecks = new ArrayList<>();
        private CheckBox checkSelectAll;
        /**
         * Starts true only if every lane is selected. For lanes selected, selected and not
         * selected the result is false. An empty lane list gives true.
         */
        private boolean selectAllActive;

        public InnerFilterListHolder(List<? extends FilterLane> laneList, String title,
                                     OnCheckStatusCallback onCheckStatusCallback,
                                     OnSelectAllToggleClickedCallback onSelectAllToggleClickedCallback) {
            this.laneList = laneList;
            this.title = title;
            this.onCheckStatusCallback = onCheckStatusCallback;
            this.onSelectAllToggleClickedCallback = onSelectAllToggleClickedCallback;
            boolean allSelected = true;
            for (FilterLane lane : laneList) {
                allSelected &= !lane.isNotSelected();
            }
            this.selectAllActive = allSelected;
        }

        public boolean isSelectAllActive() {
            return selectAllActive;
        }

        private View bind(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_filter_inner_list, parent, false);
            TextView textTitle = view.findViewById(R.id.text_title);
            textTitle.setText(title);
            // Only a null title hides the heading, and an empty string still shows an empty line.
            textTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);

            checkSelectAll = view.findViewById(R.id.checkbox_select_all);
            checkSelectAll.setChecked(selectAllActive);
            // The click flips the box on its own. The callback only reports the tap, and the
            // handler sets the real state through setSelectAllActive.
            checkSelectAll.setOnClickListener(v -> onSelectAllToggleClickedCallback.onSelectAllToggleClicked(this));

            LinearLayout items = view.findViewById(R.id.linear_items);
            for (int i = 0; i < laneList.size(); i++) {
                final FilterLane lane = laneList.get(i);
                final int position = i;
                final CheckBox check = new CheckBox(inflater.getContext());
                check.setText(lane.getName());
                check.setChecked(!lane.isNotSelected());
                // isChecked is read after the click has toggled the box, so the callback gets the
                // new state. The lane model itself is not updated here.
                check.setOnClickListener(v -> onCheckStatusCallback.onCheckStatusChanged(this, lane, position, check.isChecked()));
                laneChecks.add(check);
                items.addView(check);
            }
            return view;
        }
    }

    public static class FavoriteFilterHolder {
        private final View.OnClickListener clickListener;
        private final int count;
        /**
         * A Boolean, so null means the favorites row starts unchecked.
         */
        private final Boolean selected;

        public FavoriteFilterHolder(View.OnClickListener clickListener, int count, Boolean selected) {
            this.clickListener = clickListener;
            this.count = count;
            this.selected = selected;
        }
    }

    /**
     * Unset fields keep their defaults: count 0, no title, and null listeners, which the buttons
     * skip. The context must be set before the builder is passed to the constructor.
     */
    public static class Builder {
        private Context context;
        private String title;
        private int count;
        private final ArrayList<InnerFilterListHolder> innerFilterListHolders = new ArrayList<>();
        private View.OnClickListener doneClickListener;
        private View.OnClickListener cancelClickListener;
        private FavoriteFilterHolder favoriteFilterHolder;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder addInnerFilterList(InnerFilterListHolder holder) {
            innerFilterListHolders.add(holder);
            return this;
        }

        public Builder doneClickListener(View.OnClickListener doneClickListener) {
            this.doneClickListener = doneClickListener;
            return this;
        }

        public Builder cancelClickListener(View.OnClickListener cancelClickListener) {
            this.cancelClickListener = cancelClickListener;
            return this;
        }

        public Builder favoriteFilterHolder(FavoriteFilterHolder favoriteFilterHolder) {
            this.favoriteFilterHolder = favoriteFilterHolder;
            return this;
        }

        /**
         * Returns the builder itself. The window is created by passing the builder to the
         * FilterPopupWindow constructor.
         */
        public Builder build() {
            return this;
        }
    }
}
