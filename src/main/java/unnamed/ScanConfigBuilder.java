/*
 * Message builder that hands its default instance straight to MessageBase.
 */
package unnamed;

public final class ScanConfigBuilder extends MessageBase {
  public ScanConfigBuilder(MessageLite defaultInstance) {
    super(defaultInstance);
  }
}
