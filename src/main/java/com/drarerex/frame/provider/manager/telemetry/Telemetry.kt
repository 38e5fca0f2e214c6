package com.drarerex.frame.provider.manager.telemetry

import com.drarerex.frame.provider.widget.FrameCompletableObserver
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * An analytics sink for events of type T. Sending runs off the main thread: logAsync gives the
 * send as a Completable, log and executeTask start it at once and log its failures.
 */
interface Telemetry<T> {

    fun sendEvent(event: T)

    fun sendScreen(event: T)

    fun logAsync(event: T): Completable = Completable.fromAction { sendEvent(event) }

    fun log(event: T) {
        executeTask(logAsync(event))
    }

    /**
     * Runs the task on the io scheduler; a null task does nothing.
     */
    fun executeTask(task: Completable?): Disposable =
        task?.subscribeOn(Schedulers.io())?.subscribeWith(FrameCompletableObserver()) ?: Disposable.disposed()
}
