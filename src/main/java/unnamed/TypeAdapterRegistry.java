/*
 * Singleton Consumer whose class initialization builds a nested descriptor chain and registers it.
 * Its accept method always throws.
 */
package unnamed;

public final class TypeAdapterRegistry implements Consumer {
    public static final TypeAdapterRegistry INSTANCE = new TypeAdapterRegistry();

    static {
        // Chains the type descriptors with tags 1 to 5 and registers the result.
        ClassRegistry.register(DescriptorChain.addType(EncodedType.class,
                DescriptorChain.withTag(DescriptorChain.addType(EncodedType.class, DescriptorChain.withTag(DescriptorChain.addType(EncodedType.class, DescriptorChain.withTag(DescriptorChain.addType(EncodedType.class, DescriptorChain.withTag(DescriptorChain.addType(EncodedType.class, new TagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object value, Object context) {
        // A null value throws NullPointerException after the context cast; any non-null value
        // throws ClassCastException.
        if (value == null) {
            ConsumerArgs consumerArgs = (ConsumerArgs) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
