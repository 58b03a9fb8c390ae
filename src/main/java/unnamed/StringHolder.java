/*
 * Message class with one string field that defaults to empty. dynamicMethod answers the message
 * runtime by returning the shared default instance, a lazily built parser, an initialized marker
 * of 1, the schema info, a fresh instance or a builder.
 */
package unnamed;

public final class StringHolder extends MessageBase {
    private static final StringHolder DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER = null;
    private int bitField0;
    private String value_ = "";

    @Override
    public final Object dynamicMethod(int method, MessageBase messageBase) {
        switch (EnumOrdinals.ordinal(method)) {
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile field is read again inside the class lock,
                // so only one DefaultParser is ever stored and every reader sees it once it is
                // written.
                ProtoParser protoParser = PARSER;
                if (protoParser == null) {
                    synchronized (StringHolder.class) {
                        protoParser = PARSER;
                        if (protoParser == null) {
                            protoParser = new DefaultParser(DEFAULT_INSTANCE);
                            PARSER = protoParser;
                        }
                    }
                }
                return protoParser;
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new StringHolder();
            case 4:
                return new NewMessageBuilder(DEFAULT_INSTANCE);
            default:
                // Any other request ends in throw null, which raises a NullPointerException.
                throw null;
        }
    }

    static {
        // The default instance is created and registered when the class loads, so the runtime can
        // find it by class.
        StringHolder stringHolder = new StringHolder();
        DEFAULT_INSTANCE = stringHolder;
        MessageBase.registerDefaultInstance(StringHolder.class, stringHolder);
    }
}
