/*
 * Builder for this message type that passes the default instance to MessageBase.
 */
package unnamed;

public final class ScanResultBuilder extends MessageBase {
    public ScanResultBuilder(MessageLite defaultInstance) {
        super(defaultInstance);
    }
}
