package com.drarerex.frame.provider.widget;

import com.drarerex.frame.provider.helper.Logger;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * Single observer of the frame: subclasses override the results they need; errors are logged.
 */
public class FrameSingleObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("FrameSingleObserver", "onError: ", e);
    }
}
