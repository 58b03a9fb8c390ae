/*
 * A sortable string value that orders by type rank first, then by length, then by string order,
 * and prints itself wrapped in double quotes.
 */
package unnamed;

import java.util.Arrays;

public final class QuotedString extends SortableValue {
    public final String value;

    public QuotedString(String value) {
        this.value = value;
    }

    @Override
    public final int typeOrder() {
        return SortableValue.typeRank((byte) 96);
    }

    /**
     * A different type rank orders by the rank difference. The same rank casts the other value to
     * QuotedString. Shorter strings sort first: "zz" against "abc" gives 2-3 = -1, and equal
     * lengths fall back to String.compareTo.
     */
    @Override
    public final int compareTo(Object obj) {
        SortableValue other = (SortableValue) obj;
        int rank = SortableValue.typeRank((byte) 96);
        int otherOrder = other.typeOrder();
        if (rank == otherOrder) {
            String otherValue = ((QuotedString) other).value;
            int length = otherValue.length();
            String ownValue = this.value;
            return ownValue.length() == length ? ownValue.compareTo(otherValue) : ownValue.length() - otherValue.length();
        }
        return rank - other.typeOrder();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.value.equals(((QuotedString) obj).value);
    }

    /**
     * The hash combines the fixed rank with the value. This matches equals, which requires the
     * exact same class and an equal value.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(SortableValue.typeRank((byte) 96)), this.value});
    }

    @Override
    public final String toString() {
        return Builders.appendAndBuild(new StringBuilder("\""), this.value, "\"");
    }
}
