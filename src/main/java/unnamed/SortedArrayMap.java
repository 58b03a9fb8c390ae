/*
 * Map of Comparable keys that keeps the smallest keys in a sorted array of at most 16 entries,
 * found by binary search, and the rest in a TreeMap. put updates an entry in place, or inserts
 * into the array, pushing the largest array entry out when the array is full. Keys that sort past
 * a full array go straight to the TreeMap. remove shifts the array left and refills its last slot
 * with the smallest overflow entry, so array keys stay below all overflow keys. put, remove and
 * clear call checkMutable first.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

// Keeps up to 16 entries sorted in an array; further entries go to a TreeMap.
public final class SortedArrayMap extends AbstractMap {
    /**
     * Descending view of overflow, replaced together with it when the TreeMap is created.
     */
    public Map descendingOverflow = Collections.EMPTY_MAP;
    public int size;
    /**
     * Allocated with 16 slots on first insert; only the first size slots hold live entries, sorted
     * by key.
     */
    public Object[] entries;
    public Map overflow = Collections.EMPTY_MAP;
    /**
     * When true, checkMutable sends every change to Checks.throwUnsupported.
     */
    public boolean immutable = false;
    public volatile EntrySetView entrySetView;

    public SortedArrayMap() {
    }

    public final SortedEntry entryAt(int i) {
        // Bounded by size rather than array length, so slots past size are never returned.
        if (i >= this.size) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return (SortedEntry) this.entries[i];
    }

    public final Set overflowEntries() {
        if (this.overflow.isEmpty()) {
            return Collections.EMPTY_SET;
        }
        return this.overflow.entrySet();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final void clear() {
        checkMutable();
        if (this.size != 0) {
            this.entries = null;
            this.size = 0;
        }
        if (!this.overflow.isEmpty()) {
            this.overflow.clear();
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean containsKey(Object obj) {
        // Keys must be Comparable; any other key type fails at this cast.
        Comparable comparable = (Comparable) obj;
        return indexOfKey(comparable) >= 0 || this.overflow.containsKey(comparable);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySetView(2, this);
        }
        return this.entrySetView;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SortedArrayMap)) {
            return super.equals(obj);
        }
        SortedArrayMap sortedArrayMap = (SortedArrayMap) obj;
        int size = size();
        if (size == sortedArrayMap.size()) {
            // If both maps split their entries between array and overflow at the same point,
            // entries are compared slot by slot and then the overflow maps; otherwise it falls
            // back to comparing entry sets.
            int arraySize = this.size;
            if (arraySize == sortedArrayMap.size) {
                for (int index = 0; index < arraySize; index++) {
                    if (!entryAt(index).equals(sortedArrayMap.entryAt(index))) {
                        return false;
                    }
                }
                if (arraySize == size) {
                    return true;
                }
                return this.overflow.equals(sortedArrayMap.overflow);
            }
            return entrySet().equals(sortedArrayMap.entrySet());
        }
        return false;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int indexOfKey = indexOfKey(comparable);
        if (indexOfKey >= 0) {
            return ((SortedEntry) this.entries[indexOfKey]).value;
        }
        return this.overflow.get(comparable);
    }

    // Returns the array index of the key, or -(insertion point + 1) when it is absent.
    public final int indexOfKey(Comparable comparable) {
        int count = this.size;
        int high = count - 1;
        int low = 0;
        // Checking the last entry first makes appends cheap: with 5 entries and a key above all of
        // them, the result is -6, insertion point 5.
        if (high >= 0) {
            int compareTo = comparable.compareTo(((SortedEntry) this.entries[high]).key);
            if (compareTo > 0) {
                return -(count + 1);
            }
            if (compareTo == 0) {
                return high;
            }
        }
        while (low <= high) {
            int mid = (low + high) / 2;
            int compareTo = comparable.compareTo(((SortedEntry) this.entries[mid]).key);
            if (compareTo < 0) {
                high = mid - 1;
                continue;
            }
            if (compareTo <= 0) {
                return mid;
            }
            low = mid + 1;
        }
        // E.g. keys 10, 20, 30 and lookup 25: the last-entry check finds 25 < 30; mid 1 moves low
        // to 2, mid 2 moves high to 1, and -(2 + 1) = -3 is returned, insertion point 2.
        return -(low + 1);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int hashCode() {
        int hash = 0;
        for (int index = 0; index < this.size; index++) {
            // Adds each array entry's hash, then the overflow map's hash, which is itself a sum of
            // entry hashes.
            hash += this.entries[index].hashCode();
        }
        if (this.overflow.size() > 0) {
            return this.overflow.hashCode() + hash;
        }
        return hash;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object put(Object key, Object value) {
        return putSorted((Comparable) key, value);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object remove(Object obj) {
        checkMutable();
        Comparable comparable = (Comparable) obj;
        // Array hits go through removeArrayEntryAt so the array is refilled from overflow; misses
        // reach overflow only when it holds something.
        int indexOfKey = indexOfKey(comparable);
        if (indexOfKey >= 0) {
            return removeArrayEntryAt(indexOfKey);
        } else if (this.overflow.isEmpty()) {
            return null;
        } else {
            return this.overflow.remove(comparable);
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int size() {
        return this.overflow.size() + this.size;
    }

    public final Object removeArrayEntryAt(int index) {
        checkMutable();
        Object[] objArr = this.entries;
        Object obj = ((SortedEntry) objArr[index]).value;
        // Shifts the entries after index one slot left, e.g. with size 5 and index 1, slots 2..4
        // are copied into 1..3.
        System.arraycopy(objArr, index + 1, objArr, index, (this.size - index) - 1);
        this.size--;
        // Move the smallest overflow entry into the freed array slot
        if (!this.overflow.isEmpty()) {
            // The TreeMap iterates in key order, so its first entry is the smallest and can move
            // to the array's end without breaking the sort.
            Iterator iterator = overflowSortedMap().entrySet().iterator();
            Map.Entry entry = (Map.Entry) iterator.next();
            this.entries[this.size] = new SortedEntry(this, (Comparable) entry.getKey(), entry.getValue());
            this.size++;
            iterator.remove();
        }
        return obj;
    }

    public final Object putSorted(Comparable comparable, Object obj) {
        checkMutable();
        int indexOfKey = indexOfKey(comparable);
        if (indexOfKey >= 0) {
            // Existing key: the value is replaced in place and the previous value returned;
            // nothing moves.
            return ((SortedEntry) this.entries[indexOfKey]).setValue(obj);
        }
        checkMutable();
        if (this.entries == null) {
            this.entries = new Object[16];
        }
        // Insertion point decoded from indexOfKey's negative result; 16 or more means the key
        // sorts after a full array and belongs in overflow.
        int i = (-indexOfKey) - 1;
        if (i >= 16) {
            return overflowSortedMap().put(comparable, obj);
        }
        // Full array: the largest entry, in slot 15, moves to overflow before the shift, so the
        // array never exceeds 16 entries.
        if (this.size == 16) {
            SortedEntry sortedEntry = (SortedEntry) this.entries[15];
            this.size = 15;
            overflowSortedMap().put(sortedEntry.key, sortedEntry.value);
        }
        Object[] objArr = this.entries;
        // Copies 15 - i slots so the last one moved lands in slot 15; e.g. i = 3 moves slots 3..14
        // to 4..15.
        System.arraycopy(objArr, i, objArr, i + 1, 15 - i);
        this.entries[i] = new SortedEntry(this, comparable, obj);
        this.size++;
        return null;
    }

    public final void checkMutable() {
        if (!this.immutable) {
            return;
        }
        Checks.throwUnsupported();
    }

    public final SortedMap overflowSortedMap() {
        checkMutable();
        // The empty placeholder is swapped for a TreeMap only once; later calls return the same
        // TreeMap even after it empties.
        if (this.overflow.isEmpty() && !(this.overflow instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflow = treeMap;
            this.descendingOverflow = treeMap.descendingMap();
        }
        return (SortedMap) this.overflow;
    }
}
