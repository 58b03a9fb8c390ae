/*
 * Message with presence-tracked kind, label and enabled fields and a repeated values list.
 * getKindNumber turns the stored kind into a number one higher, falling back to 1 for values
 * outside 0 to 6. dynamicMethod follows an index protocol that returns schema info, instances, a
 * builder, the default instance or a parser created once.
 */
package unnamed;

public final class StatusRecord extends ProtoMessage {
    private static volatile MessageParser PARSER;
    private static final StatusRecord DEFAULT_INSTANCE = new StatusRecord();
    /**
     * Presence bits: 1 kind, 2 label, 4 enabled; no method in this class sets them.
     */
    private int bitField0;
    private int kind;
    private boolean enabled;
    private String label = "";
    private RepeatedField values = RepeatedArrayField.EMPTY;

    public static StatusRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getKindNumber() {
        // Stored kinds 0 to 6 become 1 to 7. Any other stored value leaves data at 0, which the
        // return turns into 1, so kind 9 gives 1, the same as kind 0.
        int data = 0;
        switch (kind) {
            case 0:
                data = 1;
                break;
            case 1:
                data = 2;
                break;
            case 2:
                data = 3;
                break;
            case 3:
                data = 4;
                break;
            case 4:
                data = 5;
                break;
            case 5:
                data = 6;
                break;
            case 6:
                data = 7;
                break;
        }
        return data == 0 ? 1 : data;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Method codes shift down by one. Index 1, and any index above 6, throws
        // NullPointerException through throw null.
        int switchParam = method - 1;
        if (switchParam == 0) return (byte) 1;
        if (switchParam == 2) {
            Object[] objects = {"", "", RecordKind.verifier, "", "", ""};
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
        }
        if (switchParam == 3) return new StatusRecord();
        if (switchParam == 4) return new StatusRecordBuilder(DEFAULT_INSTANCE);
        if (switchParam == 5) return DEFAULT_INSTANCE;
        if (switchParam != 6) throw null;
        // Double-checked locking on the volatile field ensures that only one parser is stored even
        // under concurrent first calls.
        MessageParser parser = PARSER;
        if (parser == null) {
            synchronized (StatusRecord.class) {
                parser = PARSER;
                if (parser == null) {
                    parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                    PARSER = parser;
                }
            }
        }
        return parser;
    }

    public final boolean hasKind() {
        return (bitField0 & 1) != 0;
    }

    public final boolean hasLabel() {
        return (bitField0 & 2) != 0;
    }

    /**
     * Returns the empty string when the label was never set.
     */
    public final String getLabel() {
        return label;
    }

    public final boolean hasEnabled() {
        return (bitField0 & 4) != 0;
    }

    /**
     * Returns the stored field whatever hasEnabled says; when unset it is false.
     */
    public final boolean getEnabled() {
        return enabled;
    }

    public final RepeatedField getValues() {
        return values;
    }

    public final int getValuesCount() {
        // Counts the entries of the values list; the empty default list gives 0.
        return values.size();
    }

    static {
        ProtoMessage.registerDefaultInstance(StatusRecord.class, DEFAULT_INSTANCE);
    }
}
