/*
 * A Consumer singleton whose static block registers annotation metadata for EncodedMessage with
 * tags 1, 2 and 3. Its accept method never returns normally.
 */
package unnamed;

public final class EncodedMessageSerializer implements Consumer {

    public static final EncodedMessageSerializer instance = new EncodedMessageSerializer();

    static {
        ClassRegistry.register(Builders.annotate(EncodedMessage.class, Builders.withTag(Builders.annotate(EncodedMessage.class, Builders.withTag(Builders.annotate(EncodedMessage.class, new TagAnnotation(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object args) {
        // A null object raises NullPointerException through "throw null"; any other object raises
        // ClassCastException.
        if (obj == null) {
            ConsumerArgs consumerArgs = (ConsumerArgs) args;
            throw null;
        }
        throw new ClassCastException();
    }
}
