package com.zalviren.carbon.provider.manager.realtimedatabase.queue;

import com.zalviren.carbon.model.entity.realtime.UpdateHolder;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of realtime updates of one group of classes (RealTimeManager keeps one per group).
 * Updates run a batch at a time, one batch after the other. With delayed set, an update first waits
 * RealTimeManager's random timer (300 to 599 ms with prioritizeHigher, else 300 to 399 ms), so a
 * burst of changes is gathered into one batch. In a batch the updates run in arrival order, and of
 * the whole-list refetches (type 4) of one class only the last runs, as one refetch reads the whole
 * list. A single-item update (type 3) that fails falls back to its whole-list refetch, if it has one.
 */
public class QueueManager {
    private static final int UPDATE_TYPE_ALL = 4;

    private final boolean delayed;
    private final boolean prioritizeHigher;
    private final List<UpdateHolder> queue = new ArrayList<>();
    private final CompositeDisposable updateDisposables = new CompositeDisposable();
    private Completable lastBatch = Completable.complete();

    public QueueManager(boolean delayed, boolean prioritizeHigher) {
        this.delayed = delayed;
        this.prioritizeHigher = prioritizeHigher;
    }

    /**
     * Queues the update; the returned Completable ends when the batch that took it has run, with
     * the first error of that batch, if any.
     */
    public synchronized Completable addUpdateQueue(UpdateHolder updateHolder) {
        queue.add(updateHolder);
        return (delayed ? RealTimeManager.getRandomTimerCompletable(prioritizeHigher) : Completable.complete())
                .andThen(Completable.defer(this::runQueued));
    }

    /**
     * Keeps the subscription of an update, so it lives as long as this queue.
     */
    public synchronized void addUpdateDisposable(Disposable disposable) {
        updateDisposables.add(disposable);
    }

    private synchronized Completable runQueued() {
        if (queue.isEmpty()) {
            // Taken by a batch that started after this update was queued.
            return lastBatch;
        }
        List<UpdateHolder> batch = new ArrayList<>(queue);
        queue.clear();
        List<Completable> tasks = new ArrayList<>();
        for (int i = 0; i < batch.size(); i++) {
            UpdateHolder holder = batch.get(i);
            if (holder.getUpdateType() == UPDATE_TYPE_ALL) {
                if (!hasLaterAll(batch, i)) {
                    tasks.add(holder.getAllCompletable());
                }
            } else if (holder.getSingleCompletable() != null) {
                Completable all = holder.getAllCompletable();
                tasks.add(all != null ? holder.getSingleCompletable().onErrorResumeNext(throwable -> all) : holder.getSingleCompletable());
            }
        }
        lastBatch = lastBatch.onErrorComplete().andThen(Completable.concatDelayError(tasks)).cache();
        return lastBatch;
    }

    private static boolean hasLaterAll(List<UpdateHolder> batch, int index) {
        Class<?> inputClass = batch.get(index).getInputClass();
        for (int i = index + 1; i < batch.size(); i++) {
            if (batch.get(i).getUpdateType() == UPDATE_TYPE_ALL && batch.get(i).getInputClass() == inputClass) {
                return true;
            }
        }
        return false;
    }
}
