/*
 * Concrete MessageBase that only passes the given MessageLite to its superclass constructor.
 */
package unnamed;

public final class MessageWrapper extends MessageBase {
    public MessageWrapper(MessageLite value) {
        super(value);
    }
}
