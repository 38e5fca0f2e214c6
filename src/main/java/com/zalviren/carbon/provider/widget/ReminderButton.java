package com.zalviren.carbon.provider.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * One reminder choice of the reminder dialog: a tap checks it, and a checked one stays checked
 * when tapped again (the dialog unchecks the others).
 */
public class ReminderButton extends AppCompatRadioButton {

    public ReminderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
