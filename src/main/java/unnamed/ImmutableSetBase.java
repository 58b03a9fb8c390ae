package unnamed;

import java.util.Set;

public abstract class ImmutableSetBase
        extends ImmutableCollectionBase
        implements Set {
    public transient ImmutableListBase cachedEntries;

    @Override
    public final boolean equals(Object object) {
        boolean result;
        if (object == this) {
            return true;
        }
        if (this == object) {
            result = true;
            return result;
        }
        if (object instanceof Set) {
            Set other = (Set) object;
            try {
                return this.size() == other.size() && this.containsAll(other);
            } catch (ClassCastException e) {
                return false;
            } catch (NullPointerException e) {
                return false;
            }
        }
        result = false;

        return result;
    }

    @Override
    public final int hashCode() {
        return SetSupport.hashCodeOf(this);
    }
}
