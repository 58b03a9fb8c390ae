package unnamed;

public final class ObjectStubPairCopy implements Consumer {
    public static final ObjectStubPairCopy INSTANCE = new ObjectStubPairCopy();

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            ConsumerArgs args = (ConsumerArgs) second;
            throw null;
        }

        throw new ClassCastException();
    }

    static {
        Class messageClass = MessageType.class;
        ClassRegistrar registrar = ClassRegistry.create(messageClass, new ClassRegistrar(1));
        Class label = MessageType.class;
        registrar = ClassRegistry.create(label, ClassRegistry.wrap(registrar, 2));
        registrar = ClassRegistry.create(MessageType.class, ClassRegistry.wrap(registrar, 3));
        ClassRegistry.register(registrar);
    }
}
