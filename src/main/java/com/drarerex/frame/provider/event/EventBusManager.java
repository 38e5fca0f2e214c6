package com.drarerex.frame.provider.event;

import android.os.Handler;
import android.os.Looper;

import com.google.common.eventbus.EventBus;

/**
 * The app's event bus (Guava): subscribers register with their @Subscribe methods and receive
 * every event posted after that on the main thread, as they change views; an event posted on
 * another thread is handed to the main one.
 */
public class EventBusManager {

    private final EventBus eventBus = new EventBus();

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void b(Object subscriber) {
        register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void c(Object subscriber) {
        unregister(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> eventBus.post(event));
        }
    }

    public void a(Object event) {
        post(event);
    }
}
