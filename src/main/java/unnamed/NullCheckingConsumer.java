/*
 * Visitor singleton whose visit never returns normally. Its static initializer calls
 * RegistrationHelper.install on a binding of ClientType to ClientListener(1) when the class is
 * initialized.
 */
package unnamed;

public final class NullCheckingConsumer implements Visitor {
    public static final NullCheckingConsumer INSTANCE = new NullCheckingConsumer();

    // Always throws.
    @Override
    public final void visit(Object obj, Object obj2) {
        // For a null obj, the cast and getClass on obj2 run first: a wrong-typed obj2 gives
        // ClassCastException, a null obj2 gives NullPointerException, and otherwise throw null
        // raises one.
        if (obj == null) {
            ((VisitorTarget) obj2).getClass();
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        RegistrationHelper.install(RegistrationHelper.bind(ClientType.class, new ClientListener(1)));
    }
}
