/*
 * Message type holding a count, flags and a timestamp that defaults to -1, and it registers its
 * default instance under its class when the class loads. dynamicMethod answers by ordinal: 0
 * returns byte 1, 2 returns schema info, 3 a new instance, 4 a builder, 5 the shared default and 6
 * a parser; any other ordinal ends in a throw.
 */
package unnamed;

public final class ScanRecord
        extends MessageLite {
  private static volatile ProtoParser PARSER;
  private static final ScanRecord DEFAULT_INSTANCE = new ScanRecord();
  private int count;
  private int flags;
  private long timestamp = -1L;

  static {
    MessageLite.registerDefaultInstance(ScanRecord.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, MessageLite other) {
    int kind = EnumSupport.ordinal(method);
    if (kind != 0) {
      if (kind != 2) {
        if (kind != 3) {
          if (kind != 4) {
            if (kind != 5) {
              if (kind != 6) {
                throw null;
              } else {
                ProtoParser parser = PARSER;
                if (parser == null) {
                  // Double-checked locking on the volatile field ensures that only one parser is
                  // created even when threads race.
                  synchronized (ScanRecord.class) {
                    parser = PARSER;
                    if (parser == null) {
                      parser = new DefaultParser(DEFAULT_INSTANCE);
                      PARSER = parser;
                    }
                  }
                }

                return parser;
              }
            } else {
              return DEFAULT_INSTANCE;
            }
          } else {
            return new NewMessageBuilder(DEFAULT_INSTANCE);
          }
        } else {
          return new ScanRecord();
        }
      } else {
        Object[] objects = {"", "", FieldTypes.VALIDATOR, ""};
        return new ProtoInfo(DEFAULT_INSTANCE, "", objects);
      }
    } else {
      return (byte) 1;
    }
  }
}
