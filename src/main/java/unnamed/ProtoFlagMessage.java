/*
 * Message holding one boolean, served to the MessageLite runtime through dynamicMethod. It has a
 * registered default instance, a ProtoBuilder for kind 4 and a shared parser created on first use.
 */
package unnamed;

public final class ProtoFlagMessage extends MessageLite {
   private static volatile ProtoParser parser;
   private static final ProtoFlagMessage DEFAULT_INSTANCE = new ProtoFlagMessage();
   private boolean enabled;

   static {
      MessageLite.registerDefaultInstance(ProtoFlagMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method, MessageLite argument) {
      // Kinds 0, 2, 3, 4, 5 and 6 are handled; any other kind, including 1, ends in throw null, a
      // NullPointerException.
      switch (MessageOps.getKind(method)) {
         case 0:
            return (byte) 1;
         case 2:
            Object[] objects = new Object[]{""};
            return new ProtoInfo(DEFAULT_INSTANCE, "", objects);
         case 3:
            return new ProtoFlagMessage();
         case 4:
            return new ProtoBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            // Lazily creates the shared parser.
            ProtoParser result = parser;
            if (result == null) {
               synchronized (ProtoFlagMessage.class) {
                  result = parser;
                  // Rechecking under the class lock keeps a single parser even when threads race
                  // here.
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
