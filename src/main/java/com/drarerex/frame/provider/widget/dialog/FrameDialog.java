/*
 * Lays out in code a horizontal row holding a spinner and a message text, padded by 24 dp, as the
 * content of an AppCompat dialog. A back press or a tap outside does not close it. The message can
 * be changed while the dialog shows.
 */
package com.drarerex.frame.provider.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The frame's progress dialog: a spinner beside a message. It is not cancelable.
 */
public class FrameDialog extends AppCompatDialog {

    private final TextView textMessage;

    public FrameDialog(Context context) {
        super(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        textMessage = new TextView(context);
        // Padding only on the left side separates the text from the spinner without adding height.
        textMessage.setPadding(padding, 0, 0, 0);
        content.addView(textMessage);
        setContentView(content);
        setCancelable(false);
    }

    public void setMessage(String message) {
        textMessage.setText(message);
    }
}
