/*
 * Message class with four int timeout fields, each defaulting to 1000 until a parse or builder
 * sets it. dynamicMethod answers runtime requests with the shared default instance, a lazily
 * created parser, an initialized marker of 1, schema info, a new instance or a builder.
 */
package unnamed;

public final class TimeoutConfig extends MessageBase {
    private static final TimeoutConfig DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER = null;
    private int bitField0;
    private int connectTimeoutMs_ = 1000;
    private int readTimeoutMs_ = 1000;
    private int writeTimeoutMs_ = 1000;
    private int idleTimeoutMs_ = 1000;

    @Override
    public final Object dynamicMethod(int method, MessageBase messageBase) {
        switch (EnumOrdinals.ordinal(method)) {
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER makes sure only one DefaultParser
                // is created and published, even under concurrent first calls.
                ProtoParser protoParser = PARSER;
                if (protoParser == null) {
                    synchronized (TimeoutConfig.class) {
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
                EnumValueVerifier verifier = EnumValueVerifier.INSTANCE;
                // The info array pairs entries with the shared EnumValueVerifier instance, which
                // appears four times.
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", verifier, "", verifier, "", verifier, "", verifier});
            case 3:
                return new TimeoutConfig();
            case 4:
                return new NewMessageBuilder(DEFAULT_INSTANCE);
            default:
                // Any other request ends in throw null, which raises a NullPointerException.
                throw null;
        }
    }

    static {
        // Registering the default instance at class load lets the runtime look it up by class.
        TimeoutConfig timeoutConfig = new TimeoutConfig();
        DEFAULT_INSTANCE = timeoutConfig;
        MessageBase.registerDefaultInstance(TimeoutConfig.class, timeoutConfig);
    }
}
