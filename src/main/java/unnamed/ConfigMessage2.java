/*
 * Holds a configuration record in protocol-message style. A shared default instance is built and
 * registered when the class loads, and newBuilder gets builders through it. Setters store a value
 * and raise its presence bit in bitField0. dynamicMethod answers the runtime's requests for
 * metadata, new instances, builders, the default and a lazily built parser.
 */
package unnamed;

public final class ConfigMessage2 extends BaseMessage {
    private static final ConfigMessage2 DEFAULT_INSTANCE;
    private static volatile ProtoParser parser;
    /**
     * Presence bits are 1 for name, 2 for sequence and 4 for enabled, so setting all three gives
     * 7.
     */
    private int bitField0;
    private String name;
    private long sequence;
    private boolean enabled;
    private String label;
    private int status;
    private boolean hasTimeout;
    private String tag;
    private boolean verbose;

    static {
        ConfigMessage2 instance = new ConfigMessage2();
        DEFAULT_INSTANCE = instance;
        BaseMessage.registerDefault(ConfigMessage2.class, instance);
    }

    /**
     * Starts the string fields non-null so readers need no null check.
     */
    public ConfigMessage2() {
        this.name = "";
        this.label = "";
        this.tag = "";
    }

    public static ConfigBuilder newBuilder() {
        return (ConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final void setName(String value) {
        bitField0 |= 1;
        name = value;
    }

    public final void setSequence(long value) {
        bitField0 |= 2;
        sequence = value;
    }

    public final void setEnabled(boolean value) {
        bitField0 |= 4;
        enabled = value;
    }

    @Override
    public final Object dynamicMethod(int op, BaseMessage arg) {
        // Cases are indexes from MessageOps.toIndex. An index with no case falls through to throw
        // null, which raises NullPointerException.
        switch (MessageOps.toIndex(op)) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] values2 = {"", "", "", "", "", StatusCodes.VERIFIER, "", "", "", ""};
                return new ProtoInfo(DEFAULT_INSTANCE, "", values2);
            }
            case 3: {
                return new ConfigMessage2();
            }
            case 4: {
                return new ConfigBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking: the volatile field lets the unlocked read see a fully
                // built parser, and the recheck under the lock keeps two threads from each
                // creating one.
                ProtoParser parser = ConfigMessage2.parser;
                if (parser == null) {
                    synchronized (ConfigMessage2.class) {
                        parser = ConfigMessage2.parser;
                        if (parser == null) {
                            parser = new DefaultParser(DEFAULT_INSTANCE);
                            ConfigMessage2.parser = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw null;
    }
}
