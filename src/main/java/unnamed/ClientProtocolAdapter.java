/*
 * A singleton PairConsumer. Its class initializer registers a nested ReaderBuilder configuration
 * for ProtocolMessage, and its accept method throws on every call.
 */
package unnamed;

public final class ClientProtocolAdapter implements PairConsumer {
    public static final ClientProtocolAdapter INSTANCE = new ClientProtocolAdapter();

    static {
        // There are five withOptions layers for ProtocolMessage. The innermost takes
        // ProtocolOptions(1), and each ClassRegistry.wrap adds levels 2 through 5 moving outward.
        ClassRegistry.register(
                ReaderBuilder.withOptions(ProtocolMessage.class,
                        ClassRegistry.wrap(ReaderBuilder.withOptions(ProtocolMessage.class,
                                ClassRegistry.wrap(ReaderBuilder.withOptions(ProtocolMessage.class,
                                        ClassRegistry.wrap(ReaderBuilder.withOptions(ProtocolMessage.class,
                                                ClassRegistry.wrap(ReaderBuilder.withOptions(ProtocolMessage.class,
                                                        new ProtocolOptions(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object protocol, Object adapter) {
        // A null first argument reaches throw null, which raises NullPointerException. Any other
        // argument raises ClassCastException.
        if (protocol == null) {
            ValueSink sink = (ValueSink) adapter;
            throw null;
        }
        throw new ClassCastException();
    }
}
