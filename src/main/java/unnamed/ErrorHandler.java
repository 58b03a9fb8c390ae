/*
 * Registers an EntryFactory for MessageType when the class loads. accept never returns normally: a
 * non-null first argument throws ClassCastException, and a null one ends in a thrown
 * NullPointerException.
 */
package unnamed;

public final class ErrorHandler
implements Consumer {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    static {
        ClassRegistry.register(ClassRegistry.entry(MessageType.class, new EntryFactory(1)));
    }

    @Override
    public final void accept(Object object, Object object2) {
        // only a null value gets past the type check
        if (object == null) {
            ConsumerArgs args = (ConsumerArgs) object2;
            throw null;
        }
        throw new ClassCastException();
    }
}
