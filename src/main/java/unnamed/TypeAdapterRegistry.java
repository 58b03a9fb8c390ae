package unnamed;

public final class TypeAdapterRegistry implements Consumer {
    public static final TypeAdapterRegistry INSTANCE = new TypeAdapterRegistry();

    static {
        Class<EncodedType> first = EncodedType.class;
        Class<EncodedType> second = EncodedType.class;
        Class<EncodedType> third = EncodedType.class;
        Class<EncodedType> fourth = EncodedType.class;
        // Chains the type descriptors with tags 1 to 5 and registers the result.
        ClassRegistry.register(DescriptorChain.addType(EncodedType.class,
                DescriptorChain.withTag(DescriptorChain.addType(fourth, DescriptorChain.withTag(DescriptorChain.addType(third, DescriptorChain.withTag(DescriptorChain.addType(second, DescriptorChain.withTag(DescriptorChain.addType(first, new TagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            ConsumerArgs consumerArgs = (ConsumerArgs) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
