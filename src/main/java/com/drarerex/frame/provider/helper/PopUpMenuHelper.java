package com.drarerex.frame.provider.helper;

import android.view.View;
import android.widget.PopupMenu;

/**
 * Pop-up menus.
 */
public final class PopUpMenuHelper {

    private PopUpMenuHelper() {
    }

    /**
     * Shows the menu resource at the anchor; item clicks go to the listener.
     */
    public static void showPopupMenu(View anchor, int menuResId, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(menuResId);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }
}
