/*
 * View contract for a list of WhatsUpItem entries, covering navigation, scroll state, snackbars
 * and single-item updates.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.base.WhatsUpItem;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

public interface WhatsUpView extends BaseListFragmentView<WhatsUpItem> {

    void goToHome();

    void goToSelectedPosition(int position);

    boolean isScrolled();

    void openAnnouncementPage(long componentId, String timezone);

    boolean updateItem(WhatsUpItem item, boolean remove);

    /**
     * Both snackbar methods take a string resource id, not text.
     */
    void showSnackbar(@StringRes int messageRes);

    void showSnackbarError(@StringRes int messageRes);

    BaseActivity getBaseActivity();
}
