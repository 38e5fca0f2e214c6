// Stand-in for Realm Java's io.realm.RealmList (Realm's native library cannot run on a desktop JVM):
// a plain list when unmanaged; a field list of a stored object when managed, where added model objects
// are copied into the store as Realm does.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;

public class RealmList<E> extends ArrayList<E> {

    /** The store holding the object this list belongs to; null while unmanaged. */
    transient RealmStore store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /** A query over the members of this list. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, null, () -> new ArrayList<Object>(this));
    }

    private E managed(E element) {
        if (store == null || element == null || !RealmStore.isModelClass(element.getClass())) {
            return element;
        }
        store.checkInTransaction();
        return store.copyIn(element, store.table(element.getClass()).primaryKey != null, new IdentityHashMap<>());
    }

    @Override
    public boolean add(E element) {
        return super.add(managed(element));
    }

    @Override
    public void add(int index, E element) {
        super.add(index, managed(element));
    }

    @Override
    public E set(int index, E element) {
        return super.set(index, managed(element));
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        for (E element : new ArrayList<E>(elements)) {
            add(element);
        }
        return !elements.isEmpty();
    }

    void addPlain(Object element) {
        addAllPlain(java.util.Collections.singletonList(element));
    }

    @SuppressWarnings("unchecked")
    void addAllPlain(Collection<?> elements) {
        super.addAll((Collection<? extends E>) elements);
    }
}
