/*
 * Immutable wrapper around a single long whose equality, hash code and text form depend only on
 * that number, so two instances holding the same value act as the same key in hash-based
 * collections.
 */
package unnamed;

public final class RequestNumber {
    public final long value;

    public RequestNumber(long value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof RequestNumber) {
            if (this.value == ((RequestNumber) other).value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "RequestNumber(value=" + this.value + ")";
    }
}
