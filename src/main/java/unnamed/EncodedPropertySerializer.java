/*
 * A Consumer singleton whose static block registers annotation metadata for EncodedProperty with
 * tags 1 and 2; accept always throws.
 */
package unnamed;

public final class EncodedPropertySerializer implements Consumer {
    public static final EncodedPropertySerializer instance = new EncodedPropertySerializer();

    static {
        ClassRegistry.register(Builders.annotateWith(EncodedProperty.class, ClassRegistry.tagged(Builders.annotateWith(EncodedProperty.class, new PropertyAnnotation(1)), 2)));
    }

    @Override
    public final void accept(Object value, Object args) {
        // A null value raises NullPointerException through "throw null"; any other value raises
        // ClassCastException.
        if (value == null) {
            ConsumerArgs consumerArgs = (ConsumerArgs) args;
            throw null;
        }
        throw new ClassCastException();
    }
}
