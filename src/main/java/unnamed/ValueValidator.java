/*
 * Provides one shared Consumer instance whose class setup registers EncodedValue bindings. The
 * encoder is bound first, then that module is wrapped with 2 and bound, then wrapped again with 3
 * and bound. Only the outermost module is passed to ClassRegistry.register.
 */
package unnamed;

public final class ValueValidator implements Consumer {
    public static final ValueValidator INSTANCE;

    @Override
    public final void accept(final Object o, final Object o2) {
        if (o == null) {
            final ConsumerArgs args = (ConsumerArgs) o2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        INSTANCE = new ValueValidator();
        final ValueEncoder encoder = new ValueEncoder(1);
        final SerializerModule baseModule = TypeBindings.bind(EncodedValue.class, encoder);
        final SerializerModule secondModule = TypeBindings.bind(EncodedValue.class, ClassRegistry.wrap(baseModule, 2));
        final SerializerModule thirdModule = TypeBindings.bind(EncodedValue.class, ClassRegistry.wrap(secondModule, 3));
        ClassRegistry.register(thirdModule);
    }
}
