/*
 * Builder collects a title, a message and action rows, and each row comes from an
 * ActionItemBuilder that hands control back to the Builder when built. build() copies all of it
 * straight into a new fragment's fields, not into its arguments. onCreateDialog then turns each
 * ActionItem into a clickable TextView in a vertical column, set as the custom view of a Material
 * alert dialog under its title and message.
 */
package com.drarerex.frame.provider.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message and a column of action rows; a row's click runs its listener
 * and closes the dialog.
 */
public class AlertDialogFragment extends AppCompatDialogFragment {

    private String title;
    private String message;
    /**
     * Starts empty, so an instance created other than through build() has no rows.
     */
    private List<ActionItem> actionItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows' listeners belong to the screen that built the dialog and are not kept with the
        // saved state, so a dialog that the system recreates closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at a density of 2.0 this is 32 px, so each row gets 48 px on its left
        // and 32 px on the other sides.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        for (ActionItem item : actionItems) {
            TextView row = new TextView(context);
            row.setPadding(padding * 3 / 2, padding, padding, padding);
            row.setText(item.getText(context));
            if (item.getTextColorResId() != 0) {
                row.setTextColor(ContextCompat.getColor(context, item.getTextColorResId()));
            }
            // The row's own listener runs first, then the dialog closes, so a row without a
            // listener still closes the dialog.
            row.setOnClickListener(v -> {
                if (item.getOnClickListener() != null) {
                    item.getOnClickListener().onClick(v);
                }
                dismissAllowingStateLoss();
            });
            rows.addView(row);
        }
        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(rows)
                .create();
    }

    public static class Builder {

        private String title;
        private String message;
        private final List<ActionItem> actionItems = new ArrayList<>();

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Starts an action row; its build() adds it and returns this builder. */
        public ActionItemBuilder addActionItem(@StringRes int textResId) {
            return new ActionItemBuilder(this, textResId);
        }

        public AlertDialogFragment build() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.title = title;
            fragment.message = message;
            // A copy, so rows added to the builder after build() don't reach this fragment, and
            // one builder can build several fragments.
            fragment.actionItems = new ArrayList<>(actionItems);
            return fragment;
        }
    }

    public static class ActionItemBuilder {

        private final Builder parent;
        @StringRes
        private final int textResId;
        @ColorRes
        private int textColorResId;
        private View.OnClickListener onClickListener;

        private ActionItemBuilder(Builder parent, @StringRes int textResId) {
            this.parent = parent;
            this.textResId = textResId;
        }

        public ActionItemBuilder setTextColor(@ColorRes int textColorResId) {
            this.textColorResId = textColorResId;
            return this;
        }

        public ActionItemBuilder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder build() {
            // The text always comes from the resource, so the item's text stays null, and a colour
            // left at 0 keeps the default.
            parent.actionItems.add(new ActionItem(null, textResId, textColorResId, onClickListener));
            return parent;
        }
    }
}
