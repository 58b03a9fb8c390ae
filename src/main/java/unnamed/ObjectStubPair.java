/*
 * A stateless Consumer singleton whose static block builds a registrar for MessageType by wrapping
 * a ClassRegistrar three times and registering the result.
 */
package unnamed;

public final class ObjectStubPair implements Consumer {
    public static final ObjectStubPair INSTANCE = new ObjectStubPair();

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            ConsumerArgs args = (ConsumerArgs) second;
            throw null;
        }

        throw new ClassCastException();
    }

    static {
        // The registrar is wrapped with ClassRegistry.wrap using 2 and then 3, and only the final
        // registrar is registered.
        ClassRegistrar registrar = ClassRegistry.create(MessageType.class, new ClassRegistrar(1));
        registrar = ClassRegistry.create(MessageType.class, ClassRegistry.wrap(registrar, 2));
        registrar = ClassRegistry.create(MessageType.class, ClassRegistry.wrap(registrar, 3));
        ClassRegistry.register(registrar);
    }
}
