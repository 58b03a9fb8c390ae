/*
 * Base for immutable sets that supplies Set equality and hashing: an object is equal when it is
 * this set, or a Set of the same size all of whose elements this set contains.
 */
package unnamed;

import java.util.Set;

public abstract class ImmutableSetBase
        extends ImmutableCollectionBase
        implements Set {
    public transient ImmutableListBase cachedEntries;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof Set) {
            Set other = (Set) object;
            // The size test runs first, so containsAll is skipped when the sizes differ. A
            // ClassCastException or NullPointerException thrown during the comparison counts as
            // not equal.
            try {
                return this.size() == other.size() && this.containsAll(other);
            } catch (ClassCastException e) {
                return false;
            } catch (NullPointerException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return SetSupport.hashCodeOf(this);
    }
}
