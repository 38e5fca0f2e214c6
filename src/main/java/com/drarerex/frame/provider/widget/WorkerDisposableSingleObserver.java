package com.drarerex.frame.provider.widget;

import com.drarerex.frame.view.base.BaseView;

/**
 * Single observer of a presenter's work: besides logging, a failure is shown on the view.
 * isErrorShown turns that off altogether; isOfflineErrorShown and isAuthErrorShown turn off the
 * no-connection snackbar and the refused-session dialog. All are on unless given.
 */
public class WorkerDisposableSingleObserver<T> extends FrameSingleObserver<T> {

    private final BaseView view;
    private final boolean isErrorShown;
    private final boolean isOfflineErrorShown;
    private final boolean isAuthErrorShown;

    public WorkerDisposableSingleObserver(BaseView view) {
        this(view, true);
    }

    public WorkerDisposableSingleObserver(BaseView view, boolean isErrorShown) {
        this(view, isErrorShown, true);
    }

    public WorkerDisposableSingleObserver(BaseView view, boolean isErrorShown, boolean isOfflineErrorShown) {
        this(view, isErrorShown, isOfflineErrorShown, true);
    }

    public WorkerDisposableSingleObserver(BaseView view, boolean isErrorShown, boolean isOfflineErrorShown,
                                          boolean isAuthErrorShown) {
        this.view = view;
        this.isErrorShown = isErrorShown;
        this.isOfflineErrorShown = isOfflineErrorShown;
        this.isAuthErrorShown = isAuthErrorShown;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        WorkerErrorRouter.showError(view, e, isErrorShown, isOfflineErrorShown, isAuthErrorShown);
    }
}
