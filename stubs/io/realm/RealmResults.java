// Stand-in for Realm Java's io.realm.RealmResults (Realm's native library cannot run on a desktop JVM):
// a live list view of a query, re-evaluated whenever the store changed; iteration walks a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private boolean loaded;
    private List<Object> cache;
    private long cacheModCount = -1;

    RealmResults(RealmQuery<E> query, boolean loaded) {
        this.query = query;
        this.loaded = loaded;
    }

    List<Object> snapshot() {
        if (!loaded) {
            return new ArrayList<>();
        }
        long modCount = query.store == null ? -2 : query.store.modCount;
        if (cache == null || modCount != cacheModCount || query.store == null) {
            cache = query.evaluate();
            cacheModCount = modCount;
        }
        return cache;
    }

    void finishAsyncLoad() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (query.store != null) {
            for (RealmStore.Registration registration : query.store.registrations) {
                if (registration.owner == this) {
                    query.store.fire(registration, true);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        return (E) snapshot().get(location);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>((List<E>) snapshot()).iterator();
    }

    @SuppressWarnings("unchecked")
    public List<E> createSnapshot() {
        return new ArrayList<>((List<E>) snapshot());
    }

    public boolean isValid() {
        return query.realm == null || !query.realm.isClosed();
    }

    public E last() {
        List<Object> snapshot = snapshot();
        if (snapshot.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(snapshot.size() - 1);
    }

    /**
     * Unlike Realm Java, which throws IllegalArgumentException for a null listener, this stub
     * registers a null listener without a check.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.addRegistration(new RealmStore.Registration(this, listener, RealmStore.signature(this)));
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        query.store.addRegistration(new RealmStore.Registration(this, listener, RealmStore.signature(this)));
    }

    /**
     * A null listener here removes every listener of these results, whereas Realm Java throws
     * IllegalArgumentException for null.
     */
    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        query.store.removeRegistrations(this, listener);
    }

    public void removeAllChangeListeners() {
        query.store.removeRegistrations(this, null);
    }
}
