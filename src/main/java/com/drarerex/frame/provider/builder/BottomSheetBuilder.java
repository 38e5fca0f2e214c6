/*
 * Accumulates action rows in a list and turns them into a BottomSheetDialog whose content is a
 * vertical LinearLayout of TextViews. The pending row lives in four fields. The text, textColor
 * and clickListener methods fill them, and addItem copies them into an ActionItem and clears them,
 * so rows are committed one at a time in the order they will show. build may run more than once
 * and makes a new sheet each time from the same rows. The alias methods only forward to the core
 * ones.
 */
package com.drarerex.frame.provider.builder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a bottom sheet of action rows under an optional header. Text, colour and listener
 * are set for the row being built, and addItem() commits it. A row's click runs its listener and
 * closes the sheet.
 */
public class BottomSheetBuilder {

    /**
     * The header row appears only when this is non-null, and it gets no click listener.
     */
    private String headerTitle;
    @ColorRes
    private int headerTitleColorResId;

    /**
     * Text of the pending row: a string or a resource id, with at most one of them set, since each
     * text overload clears the other.
     */
    private CharSequence itemText;
    @StringRes
    private int itemTextResId;
    @ColorRes
    private int itemTextColorResId;
    private View.OnClickListener itemClickListener;

    /**
     * Committed rows, kept in the order addItem was called; build reads them but never clears
     * them.
     */
    private final List<ActionItem> items = new ArrayList<>();

    //region Setters (the logic; the other names below delegate)

    public BottomSheetBuilder headerTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        return this;
    }

    public BottomSheetBuilder headerTitleColor(@ColorRes int colorResId) {
        this.headerTitleColorResId = colorResId;
        return this;
    }

    public BottomSheetBuilder text(String text) {
        this.itemText = text;
        this.itemTextResId = 0;
        return this;
    }

    public BottomSheetBuilder text(@StringRes int textResId) {
        this.itemText = null;
        this.itemTextResId = textResId;
        return this;
    }

    public BottomSheetBuilder textColor(@ColorRes int colorResId) {
        this.itemTextColorResId = colorResId;
        return this;
    }

    public BottomSheetBuilder clickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /** Commits the row set so far and starts a new one; without a text set there is no row to commit. */
    public BottomSheetBuilder addItem() {
        // With no text the pending colour and listener are also kept and carry over to the next
        // row that does get a text. For example, textColor(c).addItem().text("Share").addItem()
        // gives one "Share" row coloured c.
        if (itemText == null && itemTextResId == 0) {
            return this;
        }
        items.add(new ActionItem(itemText, itemTextResId, itemTextColorResId, itemClickListener));
        // Resetting all four fields stops one row's colour or listener from leaking into the next.
        itemText = null;
        itemTextResId = 0;
        itemTextColorResId = 0;
        itemClickListener = null;
        return this;
    }

    //endregion

    //region Other names of the same setters

    public BottomSheetBuilder title(@StringRes int textResId) {
        return text(textResId);
    }

    public BottomSheetBuilder item(@StringRes int textResId) {
        return text(textResId);
    }

    public BottomSheetBuilder titleColor(@ColorRes int colorResId) {
        return textColor(colorResId);
    }

    public BottomSheetBuilder listener(View.OnClickListener listener) {
        return clickListener(listener);
    }

    public BottomSheetBuilder onClick(View.OnClickListener listener) {
        return clickListener(listener);
    }

    public BottomSheetBuilder add() {
        return addItem();
    }

    public BottomSheetBuilder b() {
        return addItem();
    }

    public BottomSheetBuilder e(String text) {
        return text(text);
    }

    public BottomSheetBuilder f(@ColorRes int colorResId) {
        return textColor(colorResId);
    }

    public BottomSheetBuilder g(@StringRes int textResId) {
        return text(textResId);
    }

    public BottomSheetBuilder h(View.OnClickListener listener) {
        return clickListener(listener);
    }

    public BottomSheetBuilder j(String headerTitle) {
        return headerTitle(headerTitle);
    }

    public BottomSheetBuilder k(@ColorRes int colorResId) {
        return headerTitleColor(colorResId);
    }

    //endregion

    /** Creates the sheet with its header and rows; show() it, or call show(Context). */
    public BottomSheetDialog build(Context context) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (headerTitle != null) {
            content.addView(row(context, headerTitle, headerTitleColorResId));
        }
        for (ActionItem item : items) {
            // The row's text and colour come from the committed ActionItem, not from the pending
            // fields.
            TextView row = row(context, item.getText(context), item.getTextColorResId());
            // A row without a listener still closes the sheet when tapped; a set listener runs
            // first, then the sheet is dismissed.
            row.setOnClickListener(v -> {
                if (item.getOnClickListener() != null) {
                    item.getOnClickListener().onClick(v);
                }
                dialog.dismiss();
            });
            content.addView(row);
        }
        dialog.setContentView(content);
        return dialog;
    }

    private static TextView row(Context context, CharSequence text, @ColorRes int colorResId) {
        TextView row = new TextView(context);
        // 16dp of padding on every side: at density 3.0 that is Math.round(48.0) = 48 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        // 0 leaves the TextView's default colour; this applies to the header and the rows alike.
        if (colorResId != 0) {
            row.setTextColor(ContextCompat.getColor(context, colorResId));
        }
        return row;
    }

    public BottomSheetDialog show(Context context) {
        BottomSheetDialog dialog = build(context);
        dialog.show();
        return dialog;
    }
}
