/*
 * Extends the shared dialog manager with a contact-attendee dialog, and makes each report dialog
 * also bump a counter on the review manager passed in at construction. Both public methods are
 * synchronized on this instance.
 */
package com.zalviren.carbon.provider.manager.dialog;

import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.DialogManager;
import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.drarerex.frame.provider.widget.dialog.ActionItem;

public class CarbonDialogManager extends DialogManager {

    private final CarbonReviewManager reviewManager;

    public CarbonDialogManager(FrameActivityManager activityManager, CarbonReviewManager reviewManager) {
        super(activityManager);

        this.reviewManager = reviewManager;
    }

    /**
     * Formats contact_holder with accountName, uses the send and message_hint strings, and hands
     * the listener to the builder; its click callback only logs the dialog and button index.
     */
    public synchronized void showContactAttendeeDialog(String accountName,
                                                       ActionItem.OnEditTextInputPostListener listener) {
        showDialog(new AlertDialogBuilder()
                .N(ResourceHelper.u(R.string.contact_holder, accountName))
                .J(R.string.send)
                .n(true)
                .r(false)
                .D(listener)
                .l(ResourceHelper.t(R.string.message_hint)).G((dialog, which) -> Logger.a(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]")));
    }

    @Override
    public synchronized void showReportDialog(String section) {
        super.showReportDialog(section);

        // Runs after the base dialog call returns, so each report dialog request raises the count
        // by one.
        reviewManager.increaseIntercomDialogCount();
    }

}
