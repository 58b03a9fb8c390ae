/*
 * Read-only set that splits its work between two backing objects: membership checks ask map, while
 * size, iteration and copying use list.
 */
package unnamed;

import java.util.Iterator;

public final class MapBackedSet extends ImmutableSetBase {
    public final transient kl4 map;
    public final transient n15 list;

    public MapBackedSet(kl4 map, n15 list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final int copyInto(Object[] objArr, int offset) {
        return list.a(objArr, offset);
    }

    @Override
    public final boolean contains(Object object) {
        // An element that maps to a null value counts as absent.
        return map.get(object) != null;
    }

    @Override
    public final Iterator iterator() {
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return list.size();
    }
}
