/*
 * Holds an IndexSink built from the given source together with an index array. Both variant
 * branches set the same two fields, and the array reference is stored as given.
 */
package unnamed;

public final class IndexedConverter {
    public final IndexSink sink;
    public final int[] indices;

    public IndexedConverter(final IndexSource source, final int[] array, final int variant) {
        switch (variant) {
            default: {
                this.sink = IndexSink.from(source);
                this.indices = array;
                break;
            }
            case 1: {
                this.sink = IndexSink.from(source);
                this.indices = array;
            }
        }
    }
}
