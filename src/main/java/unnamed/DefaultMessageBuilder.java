/*
 * Builder with no behavior of its own; the message goes to MessageBase.
 */
package unnamed;

public final class DefaultMessageBuilder extends MessageBase {
    public DefaultMessageBuilder(f17 message) {
        super(message);
    }
}
