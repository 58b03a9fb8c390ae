/*
 * Consumer whose accept never completes normally: a null first argument ends in throw null, and
 * any other ends in ClassCastException.
 */
package unnamed;

public final class TagEncoder implements Consumer {
    public static final TagEncoder INSTANCE = new TagEncoder();

    static {
        // Loading the class also runs FieldDescriptors.build over nested ProtoTag property maps
        // that carry tags 3, 2 and 1.
        FieldDescriptors.build(PropertyMaps.of(ProtoTag.class, FieldDescriptors.withTag(PropertyMaps.of(ProtoTag.class, FieldDescriptors.withTag(PropertyMaps.of(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            ConsumerArgs consumerArgs = (ConsumerArgs) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
