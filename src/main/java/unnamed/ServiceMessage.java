/*
 * Message holding one repeated list of ServiceEntry items, which starts as ArrayMessageList.EMPTY.
 * dynamicMethod maps the runtime's operation index to the initialization marker, schema info, a
 * new instance, a builder, the default instance or a parser created once under the class lock. The
 * default instance is registered when the class loads.
 */
package unnamed;

public final class ServiceMessage extends MessageLite {
    private static volatile ProtoParser PARSER;
    private static final ServiceMessage DEFAULT_INSTANCE = new ServiceMessage();
    private MessageList items = ArrayMessageList.EMPTY;

    @Override
    public final Object dynamicMethod(int method, MessageLite arg) {
        // Index 1, and any index above 6, falls through to throw null, which raises
        // NullPointerException.
        int switchParam = MessageOps.toIndex(method);
        if (switchParam == 0) return (byte) 1;
        if (switchParam == 2) {
            Object[] objects = new Object[]{"", ServiceEntry.class};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        if (switchParam == 3) return new ServiceMessage();
        if (switchParam == 4) return new ServiceMessageBuilder(DEFAULT_INSTANCE);
        if (switchParam == 5) return DEFAULT_INSTANCE;
        if (switchParam != 6) throw null;
        // Double-checked locking on the volatile field, so concurrent first calls still share a
        // single parser.
        ProtoParser parser = PARSER;
        if (parser == null) {
            synchronized (ServiceMessage.class) {
                parser = PARSER;
                if (parser == null) {
                    parser = new DefaultParser(DEFAULT_INSTANCE);
                    PARSER = parser;
                }
            }
        }
        return parser;
    }

    static {
        MessageLite.registerDefaultInstance(ServiceMessage.class, DEFAULT_INSTANCE);
    }
}
