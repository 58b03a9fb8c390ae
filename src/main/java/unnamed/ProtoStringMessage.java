/*
 * Message with a counter and a string name, built on ProtoBase with a ReflectionParser created on
 * first use.
 */
package unnamed;

public final class ProtoStringMessage extends ProtoBase {
   private static volatile MessageParser parser;
   private static final ProtoStringMessage DEFAULT_INSTANCE = new ProtoStringMessage();
   private int bitField;
   private long counter;
   /**
    * name starts empty, not null.
    */
   private String name = "";

   static {
      ProtoBase.registerDefaultInstance(ProtoStringMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method) {
      // The method number is shifted by one: 1 maps to case 0 and 7 to case 6, the parser, while 2
      // and out-of-range numbers throw NullPointerException.
      switch (method - 1) {
         case 0:
            return (byte) 1;
         case 2:
            Object[] objects = new Object[]{"", "", ""};
            return new StringInfo(DEFAULT_INSTANCE, "", objects);
         case 3:
            return new ProtoStringMessage();
         case 4:
            return new BuilderHolder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Lazily creates the shared parser.
            MessageParser result = parser;
            if (result == null) {
               synchronized (ProtoStringMessage.class) {
                  result = parser;
                  // Rechecked under the class lock so that racing threads share one parser.
                  if (result == null) {
                     result = new ReflectionParser(DEFAULT_INSTANCE);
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
