/*
 * Concrete MessageBase that only passes the given MessageLite to its superclass constructor.
 */
package unnamed;

public final class ProtoWrapper2
        extends MessageBase {
    public ProtoWrapper2(MessageLite inner) {
        super(inner);
    }
}
