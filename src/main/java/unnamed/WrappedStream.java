/*
 * Subclass of MessageBase that only forwards its holder to the superclass constructor.
 */
package unnamed;

public final class WrappedStream extends MessageBase {

  public WrappedStream(MessageHolder managerInternal) {
    super(managerInternal);
  }
}
