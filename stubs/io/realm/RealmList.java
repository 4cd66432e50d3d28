// Stand-in for Realm: a list field of a model; in a stored object, added objects are written to the store too.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {

    final List<E> items = new ArrayList<>();
    Store store;

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, managed(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, managed(element));
        modCount++;
    }

    @Override
    public E remove(int index) {
        modCount++;
        return items.remove(index);
    }

    @SuppressWarnings("unchecked")
    private E managed(E element) {
        if (store != null && element instanceof RealmObject) {
            return (E) store.upsert((RealmObject) element);
        }
        return element;
    }
}
