/*
 * Message type with a cached default instance and a lazily built parser; v answers operation
 * requests by code.
 */
package unnamed;

public final class ConfigMessage extends f17 {
    private static final ConfigMessage DEFAULT_INSTANCE;
    public static final int FIELD_ONE = 1;
    public static final int FIELD_TWO = 2;
    private static volatile ProtoParser PARSER;
    private int bitField;
    private int count;
    private SelectionMessage selection;

    static {
        // The default instance is created and passed to f17.t once, when the class loads.
        ConfigMessage configMessage = new ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        f17.t(ConfigMessage.class, configMessage);
    }

    @Override
    public final Object v(int what, f17 argA) {
        // Codes come from MessageOps.ordinalOf. 0 returns the byte 1, 2 the field layout info, 3 a
        // new empty message, 4 a builder over the default and 5 the default itself. 6 returns the
        // shared parser, and any other code throws.
        int method = MessageOps.ordinalOf(what);
        if (method == 0) {
            return Byte.valueOf((byte) 1);
        }
        if (method == 2) {
            Object[] args = new Object[]{"", "", FieldTypes.enumVerifier, ""};
            return new ProtoInfo(DEFAULT_INSTANCE, "", args);
        }
        if (method == 3) {
            return new ConfigMessage();
        }
        if (method == 4) {
            return new NewMessageBuilder(DEFAULT_INSTANCE);
        }
        if (method != 5) {
            if (method != 6) {
                throw null;
            }
            // Double-checked locking on the volatile PARSER builds the parser once, even when
            // calls arrive concurrently.
            ProtoParser local = PARSER;
            if (local == null) {
                synchronized (ConfigMessage.class) {
                    local = PARSER;
                    if (local == null) {
                        DefaultParser mb = new DefaultParser(DEFAULT_INSTANCE);
                        local = mb;
                        PARSER = mb;
                    }
                }
            }
            return local;
        }
        return DEFAULT_INSTANCE;
    }
}
