/*
 * Message with flags, a timeout and two limits. It is registered as a MessageLite default instance
 * and answers dynamicMethod by kind, with NewMessageBuilder as its builder.
 */
package unnamed;

public final class ProtoSettingsMessage extends MessageLite {
   private static volatile ProtoParser parser;
   private static final ProtoSettingsMessage DEFAULT_INSTANCE = new ProtoSettingsMessage();
   private int flags;
   /**
    * New instances start with timeoutMillis -1 and both limits at 1000, so the default instance
    * carries these values.
    */
   private long timeoutMillis = -1L;
   private int maxAttempts = 1000;
   private int maxRetries = 1000;

   static {
      MessageLite.registerDefaultInstance(ProtoSettingsMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method, MessageLite argument) {
      switch (MessageOps.getKind(method)) {
         case 0:
            return (byte) 1;
         case 2:
            FieldTypes fieldType;
            // fieldType is assigned inside the array initializer, so MESSAGE_TYPE appears at index
            // 3 and again at index 5.
            Object[] objects = new Object[]{"", "", "", fieldType = FieldTypes.MESSAGE_TYPE, "", fieldType};
            return new ProtoInfo(DEFAULT_INSTANCE, "", objects);
         case 3:
            return new ProtoSettingsMessage();
         case 4:
            return new NewMessageBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Lazily creates the shared parser.
            ProtoParser result = parser;
            if (result == null) {
               synchronized (ProtoSettingsMessage.class) {
                  result = parser;
                  // The second null check under the lock keeps one parser per class.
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
