/*
 * Concrete MessageBase that only passes the given MessageLite to its superclass constructor.
 */
package unnamed;

public final class SchemaWrapper
        extends MessageBase {
    public SchemaWrapper(MessageLite inner) {
        super(inner);
    }
}
