package com.zalviren.carbon.provider.widget;

import android.widget.PopupWindow;

/**
 * Popup shown over the event screens while an event is being loaded; screens only ask whether it
 * is showing (the banner pager holds its auto-scroll meanwhile).
 */
public class EventLoadingPopupWindow extends PopupWindow {
}
