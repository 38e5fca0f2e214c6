package com.drarerex.frame.provider.widget;

import com.drarerex.frame.view.base.BaseView;

/**
 * Completable observer of a presenter's work: besides logging, a failure is shown on the view
 * (flags as in WorkerDisposableSingleObserver). onEnd runs after completion and after failure.
 */
public class WorkerDisposableCompletableObserver extends FrameCompletableObserver {

    private final BaseView view;
    private final boolean isErrorShown;
    private final boolean isOfflineErrorShown;
    private final boolean isAuthErrorShown;

    public WorkerDisposableCompletableObserver(BaseView view) {
        this(view, true);
    }

    public WorkerDisposableCompletableObserver(BaseView view, boolean isErrorShown) {
        this(view, isErrorShown, true);
    }

    public WorkerDisposableCompletableObserver(BaseView view, boolean isErrorShown, boolean isOfflineErrorShown) {
        this(view, isErrorShown, isOfflineErrorShown, true);
    }

    public WorkerDisposableCompletableObserver(BaseView view, boolean isErrorShown, boolean isOfflineErrorShown,
                                               boolean isAuthErrorShown) {
        this.view = view;
        this.isErrorShown = isErrorShown;
        this.isOfflineErrorShown = isOfflineErrorShown;
        this.isAuthErrorShown = isAuthErrorShown;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onEnd();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        WorkerErrorRouter.showError(view, e, isErrorShown, isOfflineErrorShown, isAuthErrorShown);
        onEnd();
    }

    /**
     * Runs once the work has ended, either way.
     */
    protected void onEnd() {
    }
}
