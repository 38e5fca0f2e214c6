package com.zalviren.carbon.view.base.upload;

/**
 * A view that shows the progress of a file upload in a dialog.
 */
public interface UploadingView {

    /** Shows (or replaces) the uploading dialog with this progress text, which may be null. */
    void showUploadingDialog(String message);

    /** Dismisses the uploading dialog, if one is open. */
    void dismissUploadingDialog();
}
