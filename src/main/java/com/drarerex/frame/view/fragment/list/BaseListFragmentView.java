/*
 * Calls a list presenter makes on its screen: replacing or appending items, going back, and
 * back-press and menu settings.
 */
package com.drarerex.frame.view.fragment.list;

import com.drarerex.frame.view.base.BaseView;

import java.util.ArrayList;

public interface BaseListFragmentView<T> extends BaseView {

    void fillItemList(ArrayList<T> itemList);

    void addItemList(ArrayList<T> itemList);

    void activityBackPress();

    int initBackStackCountLimitOnBackPress();

    boolean isInsider();

    void onResumeOnReturn();

    void setMenuVisibility(boolean visible);
}
