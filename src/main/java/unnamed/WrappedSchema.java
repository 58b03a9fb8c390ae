/*
 * Builder subclass that only hands its message to MessageBuilder's constructor.
 */
package unnamed;

public final class WrappedSchema extends MessageBuilder {
    public WrappedSchema(MessageBase messageLite) {
        super(messageLite);
    }
}
