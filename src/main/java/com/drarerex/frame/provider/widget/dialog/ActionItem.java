package com.drarerex.frame.provider.widget.dialog;

import android.view.View;

import androidx.annotation.ColorRes;

/**
 * One action row of the frame's sheets and action dialogs: its text, text colour and click.
 */
public class ActionItem {

    /** Receives the text of a dialog's input when it is posted (and, optionally, as it changes). */
    public interface OnEditTextInputPostListener {
        void OnEditTextInputPost(String input);

        default void OnEditTextInputChange(String input) {
        }
    }

    private final CharSequence text;
    private final int textResId;
    @ColorRes
    private final int textColorResId;
    private final View.OnClickListener onClickListener;

    public ActionItem(CharSequence text, int textResId, @ColorRes int textColorResId, View.OnClickListener onClickListener) {
        this.text = text;
        this.textResId = textResId;
        this.textColorResId = textColorResId;
        this.onClickListener = onClickListener;
    }

    /** The text, read from textResId when no text is set. */
    public CharSequence getText(android.content.Context context) {
        return text != null ? text : (textResId != 0 ? context.getString(textResId) : "");
    }

    /** 0 keeps the default colour. */
    public int getTextColorResId() {
        return textColorResId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
