package com.drarerex.frame.view.base;

import com.drarerex.frame.provider.event.EventBusManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Root of the frame's presenters. It holds the attached view and the screen's disposables, and
 * the one event bus the whole app posts on; a presenter receives the bus's events (its @Subscribe
 * methods) while its view is attached.
 */
public abstract class BasePresenterImpl<V extends BaseView> {

    /** Delay of the *Delayed navigation calls, so a running click or animation can finish. */
    protected static final long NAVIGATION_DELAY_MILLIS = 300;

    public static final EventBusManager eventBusManager = new EventBusManager();

    protected final String TAG = getClass().getSimpleName();

    protected V view;

    private boolean registeredOnBus;

    /** The screen's disposables, handed in by attachView; the screen disposes them. */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private final CompositeDisposable updateItemDisposables = new CompositeDisposable();
    private final CompositeDisposable listOperationsDisposables = new CompositeDisposable();

    public static EventBusManager getEventBusManager() {
        return eventBusManager;
    }

    protected void bindView(V view, CompositeDisposable subscriptions) {
        this.view = view;
        this.subscriptions = subscriptions != null ? subscriptions : new CompositeDisposable();
        if (!registeredOnBus) {
            eventBusManager.register(this);
            registeredOnBus = true;
        }
    }

    public void detachView(boolean retainInstance) {
        updateItemDisposables.clear();
        listOperationsDisposables.clear();
        if (!retainInstance) {
            view = null;
            if (registeredOnBus) {
                eventBusManager.unregister(this);
                registeredOnBus = false;
            }
        }
    }

    protected void addDisposable(Disposable disposable) {
        subscriptions.add(disposable);
    }

    protected void addUpdateItemDisposable(Disposable disposable) {
        updateItemDisposables.add(disposable);
    }

    protected void clearUpdateItemDisposable() {
        updateItemDisposables.clear();
    }

    protected void addListOperationsDisposable(Disposable disposable) {
        listOperationsDisposables.add(disposable);
    }

    protected void clearListOperationsDisposable() {
        listOperationsDisposables.clear();
    }

    /** Runs the action on the main thread after NAVIGATION_DELAY_MILLIS, while the view is attached. */
    protected void runDelayed(Runnable action) {
        addDisposable(Completable.timer(NAVIGATION_DELAY_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (view != null) {
                        action.run();
                    }
                }));
    }
}
