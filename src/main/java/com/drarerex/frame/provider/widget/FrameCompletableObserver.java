package com.drarerex.frame.provider.widget;

import com.drarerex.frame.provider.helper.Logger;

import io.reactivex.rxjava3.observers.DisposableCompletableObserver;

/**
 * Completable observer of the frame: subclasses override onComplete; errors are logged.
 */
public class FrameCompletableObserver extends DisposableCompletableObserver {

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("FrameCompletableObserver", "onError: ", e);
    }
}
