/*
 * View contract for incoming connection requests: a per-item update plus an error snackbar.
 */
package com.zalviren.carbon.view.home.pages.connections.requests;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.entity.Connection;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * The incoming connection requests list.
 */
public interface RequestListView extends BaseListFragmentView<Connection> {

    boolean updateItem(Connection item, boolean removeItem);

    /**
     * Takes a string resource id, not text.
     */
    void showSnackbarError(@StringRes int messageRes);
}
