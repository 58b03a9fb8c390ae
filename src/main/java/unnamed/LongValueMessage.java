/*
 * Message with a long value and int flags, built on the MessageLite runtime. A static default
 * instance is registered at class load, and dynamicMethod answers the runtime's requests by kind.
 */
package unnamed;

public final class LongValueMessage extends MessageLite {
   private static volatile ProtoParser parser;
   private static final LongValueMessage DEFAULT_INSTANCE = new LongValueMessage();
   private int flags;
   private long value;

   static {
      MessageLite.registerDefaultInstance(LongValueMessage.class, DEFAULT_INSTANCE);
   }

   public static WrappedSchema newBuilder() {
      return (WrappedSchema) DEFAULT_INSTANCE.newBuilderInstance();
   }

   public final void setValue(long value) {
      this.value = value;
   }

   public final void setFlags(int flags) {
      // The stored flags is two less than the value given, so setFlags(5) stores 3.
      this.flags = flags - 2;
   }

   @Override
   public final Object dynamicMethod(int method, MessageLite argument) {
      // Kind 0 returns byte 1, 2 schema info, 3 a fresh instance, 4 a builder, 5 the default and 6
      // the parser; other kinds hit throw null, a NullPointerException.
      switch (MessageOps.getKind(method)) {
         case 0:
            return (byte) 1;
         case 2:
            Object[] objects = new Object[]{"", ""};
            return new ProtoInfo(DEFAULT_INSTANCE, "", objects);
         case 3:
            return new LongValueMessage();
         case 4:
            return new WrappedSchema(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Lazily creates the shared parser.
            ProtoParser result = parser;
            if (result == null) {
               synchronized (LongValueMessage.class) {
                  result = parser;
                  // The second check under the class lock stops two threads from both creating a
                  // parser, and the volatile field publishes the finished instance.
                  if (result == null) {
                     result = new DefaultParser(DEFAULT_INSTANCE);
                     parser = result;
                  }
               }
            }
            return result;
         default:
            throw null;
      }
   }
}
