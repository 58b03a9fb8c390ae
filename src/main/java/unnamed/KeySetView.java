/*
 * Live set view of the keys of a map whose values are collections, tied to an owner that keeps a
 * running totalSize of values. Lookups, equality, hashing and size go straight to the map's key
 * set. remove adjusts totalSize itself, and clear removes through KeyIterator.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class KeySetView extends AbstractKeySet {
    public final Map backingMap;
    public final MultimapOwner owner;

    public KeySetView(MultimapOwner multimapOwner, Map map) {
        super(2);
        this.owner = Objects.requireNonNull(multimapOwner);
        this.backingMap = Objects.requireNonNull(map);
    }

    @Override
    public final void clear() {
        // Removes each key through the iterator instead of clearing the map, so every removal
        // follows KeyIterator.remove.
        Iterator iterator = iterator();
        while (true) {
            KeyIterator keyIterator = (KeyIterator) iterator;
            if (!keyIterator.hasNext()) {
                return;
            }
            keyIterator.next();
            keyIterator.remove();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backingMap.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.backingMap.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || this.backingMap.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.backingMap.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new KeyIterator(this, this.backingMap.entrySet().iterator());
    }

    @Override
    public final boolean remove(Object obj) {
        // E.g. a key mapped to three values: the collection is emptied, totalSize drops by 3 and
        // true is returned; a key mapped to an empty collection is removed but returns false.
        Collection collection = (Collection) this.backingMap.remove(obj);
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            this.owner.totalSize -= size;
            return size > 0;
        }
        return false;
    }

    @Override
    public final int size() {
        return this.backingMap.size();
    }
}
