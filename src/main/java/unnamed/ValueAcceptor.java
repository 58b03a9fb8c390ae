/*
 * Consumer whose static initializer registers a BoundType binding chain.
 */
package unnamed;

public final class ValueAcceptor implements PairConsumer {

    public static final ValueAcceptor INSTANCE = new ValueAcceptor();

    static {
        BindingChain.register(TypeBindings.bind(BoundType.class, BindingChain.withPriority(TypeBindings.bind(BoundType.class, new TypeAdapter(1)), 2)));
    }

    public ValueAcceptor() {
    }

    @Override
    public final void accept(Object object, Object object2) {
        // A null first argument casts the second to ConsumerArgs before throwing; any other first
        // argument raises ClassCastException.
        if (object == null) {
            ConsumerArgs args = (ConsumerArgs) object2;
            throw null;
        }
        throw new ClassCastException();
    }
}
