/*
 * Map entry with a fixed key and value plus next and previous links, so nodes can be chained in
 * both directions.
 */
package unnamed;

import java.util.Map;

public final class MapEntryNode implements Map.Entry {
    public MapEntryNode next;
    public MapEntryNode previous;
    public final Object value;
    public final Object key;

    public MapEntryNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality holds only against another MapEntryNode with equal key and value. A null key or
        // value throws NullPointerException here and in hashCode.
        if (obj != this) {
            if (obj instanceof MapEntryNode) {
                MapEntryNode entry = (MapEntryNode) obj;
                if (!this.key.equals(entry.key) || !this.value.equals(entry.value)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // XOR of the two hashes, so swapping key and value gives the same hash.
        int keyHash = this.key.hashCode();
        return this.value.hashCode() ^ keyHash;
    }

    @Override
    public final Object setValue(Object obj) {
        // Entries never change after construction.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
