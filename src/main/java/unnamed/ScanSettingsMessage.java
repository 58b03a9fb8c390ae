/*
 * Message type with five field numbers, a cached default instance and a lazily built parser,
 * answering operation codes in v.
 */
package unnamed;

public final class ScanSettingsMessage extends f17 {
    private static final ScanSettingsMessage DEFAULT_INSTANCE;
    public static final int FIELD_FIVE = 5;
    public static final int FIELD_FOUR = 4;
    public static final int FIELD_ONE = 1;
    public static final int FIELD_THREE = 3;
    public static final int FIELD_TWO = 2;
    private static volatile ProtoParser PARSER;
    private int bitField;
    private int countA;
    private int countB;
    private int extraCount;
    /**
     * countC starts at 1000 in every new instance, the default instance included, while the other
     * counts start at 0.
     */
    private int countC = 1000;
    private ScanSelection selection;

    static {
        ScanSettingsMessage configMessage = new ScanSettingsMessage();
        DEFAULT_INSTANCE = configMessage;
        f17.t(ScanSettingsMessage.class, configMessage);
    }

    @Override
    public final Object v(int operation, f17 argA) {
        // Uses the same code mapping as ConfigMessage: 0 returns the byte 1, 2 describes the
        // fields, 3 makes an empty message and 4 a ScanSettingsBuilder. 5 returns the default, 6
        // the parser, and any other code throws.
        int method = MessageOps.ordinalOf(operation);
        if (method == 0) {
            return Byte.valueOf((byte) 1);
        }
        if (method == 2) {
            Object[] objArr = new Object[7];
            objArr[0] = "";
            objArr[1] = "";
            objArr[2] = FieldTypes.enumVerifier;
            objArr[3] = "";
            objArr[4] = "";
            objArr[5] = "";
            objArr[6] = "";
            return new ProtoInfo(DEFAULT_INSTANCE, "", objArr);
        }
        if (method == 3) {
            return new ScanSettingsMessage();
        }
        if (method == 4) {
            return new ScanSettingsBuilder(DEFAULT_INSTANCE);
        }
        if (method == 5) {
            return DEFAULT_INSTANCE;
        }
        if (method != 6) {
            throw null;
        }
        // The volatile field and the second check under the class lock ensure that only one parser
        // is ever published.
        ProtoParser local = PARSER;
        if (local == null) {
            synchronized (ScanSettingsMessage.class) {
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
}
