// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.ArrayDocument (the library is not served): a
// JSON:API document whose "data" is a list of resources; the document is that list.
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ArrayDocument<DATA extends ResourceIdentifier> extends Document implements List<DATA> {

    private final List<DATA> data = new ArrayList<>();

    public ArrayDocument() {
    }

    public ArrayDocument(Document copy) {
        super(copy);
    }

    @Override
    protected List<? extends ResourceIdentifier> data() {
        return data;
    }

    @Override public int size() { return data.size(); }
    @Override public boolean isEmpty() { return data.isEmpty(); }
    @Override public boolean contains(Object o) { return data.contains(o); }
    @Override public Iterator<DATA> iterator() { return data.iterator(); }
    @Override public Object[] toArray() { return data.toArray(); }
    @Override public <T> T[] toArray(T[] a) { return data.toArray(a); }
    /**
     * Unlike moshi-jsonapi, whose ArrayDocument ties each added resource to itself, add and set
     * here only store the element, so Resource.setDocument must be called separately, as
     * DocumentAdapter.fromJson does after filling the list.
     */
    @Override public boolean add(DATA e) { return data.add(e); }
    @Override public boolean remove(Object o) { return data.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return data.containsAll(c); }
    @Override public boolean addAll(Collection<? extends DATA> c) { return data.addAll(c); }
    @Override public boolean addAll(int index, Collection<? extends DATA> c) { return data.addAll(index, c); }
    @Override public boolean removeAll(Collection<?> c) { return data.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return data.retainAll(c); }
    @Override public void clear() { data.clear(); }
    @Override public DATA get(int index) { return data.get(index); }
    @Override public DATA set(int index, DATA element) { return data.set(index, element); }
    @Override public void add(int index, DATA element) { data.add(index, element); }
    @Override public DATA remove(int index) { return data.remove(index); }
    @Override public int indexOf(Object o) { return data.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return data.lastIndexOf(o); }
    @Override public ListIterator<DATA> listIterator() { return data.listIterator(); }
    @Override public ListIterator<DATA> listIterator(int index) { return data.listIterator(index); }
    @Override public List<DATA> subList(int from, int to) { return data.subList(from, to); }
}
