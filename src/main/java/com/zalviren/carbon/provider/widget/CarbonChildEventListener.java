/*
 * Base class for realtime database child listeners. Each default callback only logs the snapshot
 * or error under the tag passed to the constructor. A subclass overrides the callbacks it needs
 * and passes work to executeRunnable. executeRunnable queues the work on this instance's
 * single-thread executor, so the runnables of one listener run one at a time in submission order.
 */
package com.zalviren.carbon.provider.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.drarerex.frame.provider.helper.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A child listener of the realtime database that logs each callback under its owner's tag and hands
 * the handling to executeRunnable, which runs it off the main thread, one callback after another in
 * the order they arrived.
 */
public abstract class CarbonChildEventListener implements ChildEventListener {

    private final String tag;
    /**
     * One executor per listener instance. Ordering therefore holds within a listener, while two
     * listeners may run their work at the same time.
     */
    private final ExecutorService executor = newSerialExecutor();

    private static ExecutorService newSerialExecutor() {
        // Core size and maximum size of one, with an unbounded queue: tasks wait in FIFO order and
        // are never rejected for lack of capacity.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // An idle listener gives up its thread after 60 seconds, and the next runnable starts a
        // new one.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public CarbonChildEventListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
        Logger.debug(tag, "onChildAdded: " + dataSnapshot);
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
        Logger.debug(tag, "onChildChanged: " + dataSnapshot);
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
        Logger.debug(tag, "onChildRemoved: " + dataSnapshot);
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
        Logger.debug(tag, "onChildMoved: " + dataSnapshot);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Logger.debug(tag, "onCancelled: " + databaseError);
    }

    /**
     * Runnables run on the executor's thread and not the main thread, so any UI work inside them
     * must be posted back to the main thread.
     */
    protected void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
