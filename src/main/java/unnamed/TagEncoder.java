package unnamed;

public final class TagEncoder implements Consumer {
    public static final TagEncoder INSTANCE = new TagEncoder();

    static {
        Class<ProtoTag> tagClass = ProtoTag.class;
        Class<ProtoTag> tagClass2 = ProtoTag.class;
        FieldDescriptors.build(PropertyMaps.of(ProtoTag.class, FieldDescriptors.withTag(PropertyMaps.of(tagClass2, FieldDescriptors.withTag(PropertyMaps.of(tagClass, new ProtoTagImpl(1)), 2)), 3)));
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
