/*
 * A message with one optional string field and a one-of value that holds a long, boolean, double,
 * string or byte data. valueCase records which setter ran last, and value holds that setter's
 * boxed payload. Each getter returns the payload only when the case matches and otherwise returns
 * a zero or empty default. One default instance, built and registered at class load, backs
 * newBuilder and dispatch. dispatch answers framework requests by opcode and creates the parser
 * lazily, once.
 */
package unnamed;

public final class ValueMessage extends LiteMessage {
    /**
     * 0 means no value is set; 1 to 5 are set by setLongValue, setBooleanValue, setDoubleValue,
     * setStringValue and setBytesValue in that order.
     */
    private int valueCase = 0;
    private Object value;
    /**
     * Bit 0 is set once setStringField runs and records that stringField was given.
     */
    private int bitField0;
    private String stringField = "";
    private static final ValueMessage DEFAULT_INSTANCE;
    /**
     * Volatile so that a parser written inside the synchronized block is visible to threads that
     * read it without the lock.
     */
    private static volatile MessageParser parser;

    public final int getValueCaseNumber() {
        int result;
        // Internal cases 1 to 5 are reported unchanged, 0 (unset) becomes 6, and any other value
        // becomes 0. For example, after setDoubleValue the case is 3, and 3 is returned.
        switch (this.valueCase) {
            case 0:
                result = 6;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            case 5:
                result = 5;
                break;
            default:
                result = 0;
        }
        return result;
    }

    public static ValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    public static ValueMessageBuilder newBuilder() {
        ValueMessageBuilder builder = (ValueMessageBuilder) DEFAULT_INSTANCE.createBuilder();
        return builder;
    }
    static {
        ValueMessage defaultInstance = new ValueMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // The default instance is registered with LiteMessage under ValueMessage.class as soon as
        // the class loads.
        LiteMessage.registerDefault(ValueMessage.class, defaultInstance);
    }

    public final void setStringField(String stringField) {
        // getClass() throws NullPointerException for a null argument before anything changes, so a
        // rejected call leaves both the bit and the field untouched.
        stringField.getClass();
        this.bitField0 |= 1;
        this.stringField = stringField;
    }
    public final void setLongValue(long longValue) {
        // Any one-of setter overwrites the previous case and payload; here the long is autoboxed
        // to Long.
        this.valueCase = 1;
        this.value = longValue;
    }

    public final void setBooleanValue(boolean booleanValue) {
        this.valueCase = 2;
        this.value = booleanValue;
    }

    public final void setDoubleValue(double doubleValue) {

        this.valueCase = 3;
        this.value = doubleValue;
    }

    public final void setStringValue(String stringValue) {
        stringValue.getClass();
        this.valueCase = 4;
        this.value = stringValue;
    }

    public final void setBytesValue(ByteData bytesValue) {
        bytesValue.getClass();
        this.valueCase = 5;
        this.value = bytesValue;
    }
    @Override
    public final Object dispatch(int i) {
        // The opcode is shifted down by one and then matched. i=1 returns Byte 1, i=3 schema info,
        // i=4 a new empty message, i=5 a new builder, i=6 the default instance and i=7 the parser.
        // i=2 and every other value reach throw null, which raises NullPointerException.
        int dispatchValue = i - 1;
        int opCodeIndex = dispatchValue;
        if (dispatchValue != 0) {
            if (opCodeIndex != 2) {
                if (opCodeIndex != 3) {
                    if (opCodeIndex != 4) {
                        if (opCodeIndex != 5) {
                            if (opCodeIndex != 6) {
                                throw null;
                            } else {
                                MessageParser parser;
                                // The first read skips the lock. Inside the lock on the class the
                                // field is checked again, and a DefaultParser is created only if
                                // it is still null, so concurrent first calls share one parser.
                                if ((parser = this.parser) == null) {
                                    synchronized (ValueMessage.class) {
                                        MessageParser val = this.parser;
                                        parser = val;
                                        if (val == null) {
                                            DefaultParser created = new DefaultParser(this.DEFAULT_INSTANCE);
                                            parser = created;
                                            this.parser = created;
                                        }
                                    }
                                }
                                return parser;
                            }
                        } else {
                            return this.DEFAULT_INSTANCE;
                        }
                    } else {
                        ValueMessageBuilder builder = new ValueMessageBuilder(this.DEFAULT_INSTANCE);
                        return builder;
                    }
                } else {
                    ValueMessage valueMs = new ValueMessage();
                    return valueMs;
                }
            } else {
              return new MessageSchemaInfo(this.DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            }
        }
        return Byte.valueOf((byte) 1);
    }

    public final String getStringField() {
        return this.stringField;
    }

    public final long getLongValue() {
        // Only case 1 casts the payload. Any other case returns 0L, so a value stored by another
        // setter is never read as a long.
        if (this.valueCase == 1) {
            return ((Long) this.value).longValue();
        }
        return 0L;
    }

    public final boolean getBooleanValue() {
        if (this.valueCase == 2) {
            return ((Boolean) this.value).booleanValue();
        }
        return false;
    }

    public final double getDoubleValue() {
        if (this.valueCase == 3) {
            return ((Double) this.value).doubleValue();
        }
        return 0.0d;
    }

    public final String getStringValue() {
        // A set empty string and an unset or other-typed value both yield "" here.
        if (this.valueCase == 4) {
            return (String) this.value;
        }
        return "";
    }

    public final LiteralByteData getBytesValue() {
        // When no bytes value is set, LiteralByteData.EMPTY is returned instead of null.
        if (this.valueCase == 5) {
            return (LiteralByteData) this.value;
        }
        return LiteralByteData.EMPTY;
    }
}
