/*
 * A ValueWriter whose write always ends in an exception, plus a static MessageType registration
 * that runs once at class load.
 */
package unnamed;

public final class ErrorThrowingAdapter implements ValueWriter {
   public static final ErrorThrowingAdapter INSTANCE = new ErrorThrowingAdapter();

   static {
      // Nests three bindings of MessageType, starting from RegistryRoot(1) and tagging with 2 and
      // then 3, and seals the result.
      ClassRegistrar.seal(ClassRegistrar.bind(MessageType.class, ClassRegistrar.tag(ClassRegistrar.bind(MessageType.class, ClassRegistrar.tag(ClassRegistrar.bind(MessageType.class, new RegistryRoot(1)), 2)), 3)));
   }

   @Override
   public final void write(Object value, Object context) {
      // A null value raises NullPointerException through throw null; any other value raises
      // ClassCastException.
      if (value == null) {
         ConsumerArgs args = (ConsumerArgs) context;
         throw null;
      }
      throw new ClassCastException();
   }
}
