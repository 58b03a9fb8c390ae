package unnamed;

public final class ErrorThrowingAdapter implements ValueWriter {
   public static final ErrorThrowingAdapter INSTANCE = new ErrorThrowingAdapter();

   static {
      Class<MessageType> class1 = MessageType.class;
      Class<MessageType> class2 = MessageType.class;
      ClassRegistrar.seal(ClassRegistrar.bind(MessageType.class, ClassRegistrar.tag(ClassRegistrar.bind(class2, ClassRegistrar.tag(ClassRegistrar.bind(class1, new RegistryRoot(1)), 2)), 3)));
   }

   /**
    * Both branches throw, so write never returns normally.
    */
   @Override
   public final void write(Object value, Object context) {
      if (value == null) {
         ConsumerArgs args = (ConsumerArgs) context;
         throw null;
      }
      throw new ClassCastException();
   }
}
