/*
 * Follows one single-item change from the Realtime Database through RealTimeManager to the event
 * bus and Realm. A bus subscriber is registered first. Item-change listeners are then attached
 * under event 9's announcement node, with a getter that writes the changed announcement into
 * Realm. One change record is written under set/single_item/41, and the test waits until the
 * subscriber gets an UpdateAnnouncementEvent for id 41 that is not a removal and the Realm row
 * exists.
 */
package com.zalviren.carbon.provider.manager.realtimedatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.eventbus.Subscribe;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.model.event.UpdateAnnouncementEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Completable;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RealTimeManagerTest {

    @Test
    public void aSingleItemChangeIsQueuedStoredAndAnnounced() throws Exception {
        RealTimeManager manager = new RealTimeManager(true);
        DatabaseReference ref = manager.getDatabaseReference().child("event_dependent").child("9").child("announcement");
        AtomicReference<UpdateAnnouncementEvent> received = new AtomicReference<>();
        // The subscriber keeps the last event in an AtomicReference because delivery may happen on
        // another thread than the test's.
        Object subscriber = new Object() {
            @Subscribe
            public void onUpdate(UpdateAnnouncementEvent event) {
                received.set(event);
            }
        };
        BasePresenterImpl.getEventBusManager().register(subscriber);

        // the single getter stands for the refetch of the one announcement: it stores it in Realm
        RealTimeManager.addItemChangeListenersCompletable(ref, Announcement.class, null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        return Completable.fromAction(() -> {
                            try (Realm realm = Realm.getDefaultInstance()) {
                                realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Announcement(realTime.getId())));
                            }
                        });
                    }
                }, 5L, false).blockingAwait();
        // The condition is never true, so waitFor only pumps the main looper for about 300 ms,
        // giving the listeners time to attach before the change is written.
        waitFor(() -> false, 300);

        Map<String, Object> change = new HashMap<>();
        change.put("id", 41L);
        change.put("event_id", 9L);
        change.put("type", 1L);
        change.put("last_updated_at", 1700L);
        // The record's id and event_id match the path: item 41 under event 9.
        ref.child("set").child("single_item").child("41").setValue(change);
        // Waits at most 5 s, stopping as soon as an event has arrived.
        waitFor(() -> received.get() != null, 5000);

        assertNotNull(received.get());
        assertEquals(41L, received.get().getObject().getId());
        assertFalse(received.get().isRemoved());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNotNull(realm.where(Announcement.class).equalTo("id", 41L).findFirst());
        }
    }

    /**
     * Polls the condition until it holds or time runs out, idling the Robolectric main looper and
     * sleeping 20 ms between checks. For example, 300 ms with a false condition gives at most
     * about 15 rounds. It returns quietly on timeout, so callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
