/*
 * Runs a function on the main thread after a delay, using an Rx timer on the main-thread
 * scheduler.
 */
package com.drarerex.frame.provider.helper

import com.drarerex.frame.provider.widget.FrameCompletableObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

object ThreadHelper {

    /**
     * Returns a Disposable that cancels the call if it is disposed before the timer fires. A null
     * function yields an already completed subscription, so callers always get something they can
     * dispose.
     */
    @Synchronized
    fun runOnUiThread(
        delayMillis: Long,
        inputMethod: (() -> Unit)?
    ): Disposable = if (inputMethod == null) Completable.complete().subscribeWith(FrameCompletableObserver()) else
        Completable.timer(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : FrameCompletableObserver() {
                override fun onComplete() {
                    super.onComplete()
                    inputMethod()
                }
            })
}
